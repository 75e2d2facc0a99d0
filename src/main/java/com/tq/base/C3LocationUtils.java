package com.tq.base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class C3LocationUtils 
{
	public static final String  STR_ASSETS_PREFIX = "assets/";
	
	/**
	 * Extracts from the APK zip only those entries under "assets/" whose full name starts with one
	 * of strAssetFlags. The "assets/" prefix is stripped, so "assets/ui/a.png" lands at
	 * strDestResPath/ui/a.png. The destination directory's last-modified time serves as the
	 * version stamp: if it equals nNewVersion, nothing is copied and true is returned.
	 */
	public static boolean CopyAssets(String  strApkPath, String strDestResPath, String[]  strAssetFlags, long  nNewVersion)
	{
		boolean  bResult  =  true;
		
		// if destination file exists
		File  fDestResPath = new File(strDestResPath);
		if(fDestResPath!=null  &&  fDestResPath.exists())
		{
            long  nLastVersion  =  fDestResPath.lastModified();
            if(nLastVersion != nNewVersion){
            	deleteDirectory(strDestResPath);	
            }else{
            	return true;
            }
		}
        
		//
		// Decompress target Zip file.
		//
		String  strTempDestResPath = strDestResPath + "_Tmp";
		// Entries are written to a "_Tmp" sibling first, so the final path appears only after
		// every entry is written. On IOException the temp directory is removed and false is
		// returned.
		ZipFile  zipFile = null;
		FileOutputStream  fos = null;
		try {
            zipFile = new ZipFile(strApkPath);

            Enumeration<? extends ZipEntry>  zipEnum = zipFile.entries();
            int  nBufferLen  =  32 * 1024;
            byte[]  readBuffer  =  new byte[nBufferLen];
            // Should overwrite the whole destination directory.
            while( zipEnum.hasMoreElements() )
            {
            	ZipEntry  zipEntry = zipEnum.nextElement();

            	// if current ZipEntry is not contained by assets directory,
            	// or should not extract from resource.
            	String  strZipEntryName = zipEntry.getName();
            	if(!strZipEntryName.startsWith(STR_ASSETS_PREFIX))    // Does not start with "assets/"
            		continue;    // Don't need extract this resource.
            	
            	// First, check which directory and file should be extracted.
            	boolean  bNeedExtract = false;
            	// Flags are compared with the full entry name, so each flag must carry the
            	// "assets/" prefix itself. An empty flag matches every asset, and "".split(",")
            	// yields one empty flag.
            	for(String strFlag : strAssetFlags  )
            	{
            		if(strZipEntryName.startsWith(strFlag))
            		{
            			bNeedExtract = true;
            			break;
            		}
            	}
            	if(!bNeedExtract) 
            		continue;    // Don't need extract this file.
            	
            	// Second, process the {assets}/*** to ***
            	strZipEntryName = strZipEntryName.substring(strZipEntryName.indexOf(STR_ASSETS_PREFIX) + STR_ASSETS_PREFIX.length() );
            	// Skips the "assets/" directory entry itself, whose remainder is empty.
            	if( null==strZipEntryName || strZipEntryName.trim().equalsIgnoreCase("") )
            		continue;
            	
            	// Third, Just save to the right position
            	String  strOutFile =  strTempDestResPath + File.separator + strZipEntryName;
            	// The parent directory is cut at the last separator. Zip names use "/", which is
            	// File.separator on Android.
            	String  strOutPath =  strOutFile.substring(0, strOutFile.lastIndexOf(File.separator));
            	File  fOutPath =  new File(strOutPath);
            	if( false==fOutPath.exists() ){
            		if(false==fOutPath.mkdirs())
            			throw new IOException("Can NOT create target file directory!");
            	}
            	File  fOutFile =  new File(strOutFile);
            	if( false==fOutFile.exists() ){
            		if(false==fOutFile.createNewFile())
            			throw new IOException("Can NOT create target file!");
            	}
            	InputStream   zipInputStream  =  zipFile.getInputStream(zipEntry);
            	fos = new FileOutputStream(fOutFile);

            	int  nCount;
            	while(true)  
            	{  
            		nCount  =  zipInputStream.read(readBuffer, 0, nBufferLen);
            		if(nCount == -1)
            			break;
            		fos.write(readBuffer, 0, nCount);  
            	}  
            	fos.flush(); 
            	fos.close();
            	zipInputStream.close();
            }
            zipFile.close();
            
            //
            // Move Temp Path to final dest path
            //
            File  fTempDestPath = new File(strTempDestResPath);
            File  fFinalDestPath = new File(strDestResPath);
            fTempDestPath.renameTo(fFinalDestPath);

            // Change the last modified file time.
            bResult = fFinalDestPath.setLastModified(nNewVersion);
            
		}  catch (IOException e) {
			try { if (fos != null) fos.close(); } catch (IOException ce) {}
			try { if (zipFile != null) zipFile.close(); } catch (IOException ce) {}
			deleteDirectory(strTempDestResPath);
			bResult = false;
		}
		
		return bResult;
	}
	
	
	/**
	 * @return boolean return true if make directory custom successful else return false
	 **/
	public static boolean makeDirectory(String strDir){
        File  fNewDir =  new File(strDir);

		// If already exists.
		if( fNewDir.exists() && fNewDir.isDirectory() )
		{return false;}
	 	// Else Create
	 	return fNewDir.mkdir();
	}
	
	/**
	 * Empties the directory recursively, then removes it. Returns false if the path is not an
	 * existing directory or any delete fails; it stops at the first failure, leaving later entries
	 * in place.
	 */
	public static boolean deleteDirectory(String strDir) 
	{
		boolean  bResult = false;
		
		if (!strDir.endsWith(File.separator))
		{ strDir = strDir + File.separator; }
	
	    File   dirFile = new File(strDir);
	    if ( !(dirFile.exists() && dirFile.isDirectory()) )
	    {return bResult;}

	    boolean	bFlag = true;
	    File[]    fileList = dirFile.listFiles();
	    //Delete files under the directory.
	    for (File file : fileList) {
	    	// if current file, then delete it.
	    	if (file.isFile()) {
	    		bFlag = file.delete();
	    		if (!bFlag)
                {break;}
	    	}
	    	// otherwise, make the sub-directory empty by recurrence
	    	else {
	    		bFlag = deleteDirectory(file.getAbsolutePath());
	    		if (!bFlag)
	    		{break;}
	    	}
	    };
	    if (!bFlag) return false;
	    
	    //After emptying all the files under the directory that will be deleted.
	    if (dirFile.delete())
	    { bResult = true; }
	    else
	    { bResult = false; }
	    
	    return bResult;
    }

}
