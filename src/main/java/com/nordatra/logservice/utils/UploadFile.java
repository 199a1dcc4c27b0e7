/*
 * Zips a log directory, cuts the zip into numbered 512 KB patch files, and posts each patch over
 * HTTP with its byte offset. loadLogFile drives the sequence: it sends pending patches if any
 * exist, and otherwise zips, splits and sends. A successful post deletes its patch, and once the
 * patch directory is empty the log directory is emptied.
 */
package com.nordatra.logservice.utils;

import android.os.SystemClock;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/*
 *	bodyentity 中包含文件名、开始，文件大小	
 *  */

public class UploadFile {
	
	private String outputDir ; 
	private String fileName ;
	private String patchDir ;
	private String uploadUrl ; 
	private String logDir ; 
	
	
	public UploadFile(String outputDir,String fileName,String patchDir,String uploadUrl,String logDir){
		this.outputDir = outputDir ; 
		this.fileName = fileName ; 
		this.patchDir = patchDir ; 
		this.uploadUrl = uploadUrl ; 
		this.logDir = logDir ; 
	}
	
	public void loadLogFile(String logDir){
		File file = new File(logDir); 
		if(!file.exists() || file.list().length==0)
			return ; 
		
		// Leftover patches from an earlier run are uploaded and no new ones are cut in this run,
		// since splitting skips patch files that already exist.
		String[] pending = new File(patchDir).list();
		if (pending != null && pending.length > 0) {
			uploadPatchFiles();
			return ; 
		}
		String zipFileDir = outputDir + "/" +fileName ; 
		zipLogFile(zipFileDir,file);
		splitFile(zipFileDir);
		uploadPatchFiles();
		
	}
	
	private void uploadPatchFiles (){
		File fs = new File(patchDir); 
		
		File patchs[] = fs.listFiles();
		if(patchs==null || patchs.length==0)
			return ; 
		
		
		for(File p:patchs){
			String str = p.getName() ; 
			if(str.contains(".")){
				// Strips the six-character ".patch" suffix to get the patch number. For "3.patch"
				// this gives 3, so start is (3-1)*512*1024 = 1048576.
				str = str.substring(0,str.length()-6) ; 
			}
				
			File file = p ; 
			// Offsets assume every earlier patch holds exactly PATCH_SIZE bytes, so only the last
			// patch may be shorter.
			int start = (Integer.valueOf(str)-1)*512*1024 ; 
			int size = (int) p.length() ; 
			uploadFile(file,start,size,uploadUrl);
		}
		
	}
	
	 
	private void zipLogFile(String zipFileDir,File sourceFile){
		
		File zipFileFile = new File(zipFileDir) ; 
		try {
			ZipUtils.ZipFilesO(zipFileFile, outputDir, sourceFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 切割文件，生成patchFile
	 * */
	public void splitFile(String srcFileUrl) {
		
		try {
			FileInputStream fisFile = new  FileInputStream(srcFileUrl);
			byte[] buffer = new byte[PATCH_SIZE]; 
			int len = -1;
			int patchNo = 1 ; 
			
			//创建目录文件夹, 
			File dirFile = new File(patchDir); 
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			
			
			// Patches are numbered from 1 in read order. A 1,200,000-byte zip gives 1.patch and
			// 2.patch of 524288 bytes each and 3.patch of 151424. patchNo advances even when a
			// patch already exists, so each number stays tied to its offset.
			while((len=fisFile.read(buffer))!=-1){
				final String fileName = patchNo++ + ".patch"; 
				File patchFile = new File(patchDir, fileName);
				if (!patchFile.exists()) {
					Log.i("mainActivity", "切割文件："+ fileName);
					patchFile.createNewFile();
					FileOutputStream fosPatch = new FileOutputStream(
							patchFile);
					fosPatch.write(buffer, 0, len);
					fosPatch.close();
				}
			}

			fisFile.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Must match the 512*1024 in uploadPatchFiles, which turns patch numbers back into byte
	 * offsets.
	 */
	private static int PATCH_SIZE =  512*1024 ; 
	// 上传失败的重试次数上限；用完后分片留在 patchDir，下次 loadLogFile 再传
	private static final int RETRY_LIMIT = 3 ; 
	/**
	 * Shared by every uploadFile call on this instance, including retries of different chunks.
	 */
	private int retries = 0 ; 
	
	public void uploadFile(final  File file,final int start, final int size, final String urlstr){
		RequestParams params = new RequestParams();
		// The suffix is the zip's modification time, so every chunk of one zip shares one
		// upload name.
		final String addFileStr = fileName + "_" + new File(outputDir + "/" + fileName).lastModified() ; 
		params.addBodyParameter("file", addFileStr); //uploading name
		params.addBodyParameter("start", String.valueOf(start));
		params.addBodyParameter("size", String.valueOf(size));
		// The patch file itself is sent as the multipart content, beside its name, offset and
		// length as text fields.
		params.addBodyParameter("content", file);

		HttpUtils http = new HttpUtils();
		
		Log.i("mainActivity","发送文件"+file.getName()+"file size ***" + file.length() + "//start//"+
				start+"---size----"+size);
		
			// The request is asynchronous, so uploadPatchFiles returns before any patch is
			// confirmed, and several patches may be in flight at once.
			http.send(HttpRequest.HttpMethod.POST,
				urlstr,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure retries the same chunk, RETRY_LIMIT times in all for this
						// upload; the chunk stays on disk for the next loadLogFile.
						if (retries++ < RETRY_LIMIT) {
							uploadFile(file,start,size,urlstr); 
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Deleting the sent patch keeps a later loadLogFile from sending it again.
						file.delete();
						clearLogDirIfPatchesEmpty ();
					}
				});
		
	}
	
	/**
	 * Runs after each success. Only the success of the last remaining patch finds the directory
	 * empty and clears the logs.
	 */
	private void clearLogDirIfPatchesEmpty () {
		String[] fileNames = new File(this.patchDir).list();
		if (fileNames == null || fileNames.length == 0) {	
			emptyfile(logDir); 
		}
	}
	
	/**
	 * For a plain file it deletes it and recreates it empty. For a directory it truncates each
	 * file the same way, recurses into subdirectories, then deletes the directory itself. It
	 * returns true whatever happens, because errors are only printed.
	 */
	public boolean emptyfile(String fileName){  
        try{         
			File file = new File(fileName);  
			
			
		    if(!file.isDirectory()){  //是不是目录          
		            file.delete();//文件直接删除 
		            file.createNewFile();
		    } else if(file.isDirectory()){  //是目录 
		            File[] fileList = file.listFiles();//得到目录下所有文件            
		            for(int i = 0; i < fileList.length; i++){  
		                    File childFile = fileList[i];//获取每一个文件     
		                    if(!childFile.isDirectory()){//不是目录 
		                    childFile.delete();  
		                    childFile.createNewFile();
		                    } else if(childFile.isDirectory()){//还是目录 
		                    	emptyfile(childFile.getAbsolutePath());//递归删除文件夹下的文件                                      
		                        }                        
		                }                
		            file.delete();//删除目录本身            
		        }
		   } catch(Exception e){ 
			e.printStackTrace();
		}
        return true;    
   }  
	
	
	
}
