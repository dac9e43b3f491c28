/*
 * Records audio from the default source into a fixed-name AMR file under a directory given at
 * construction, and plays a file back. record() creates the MediaRecorder that stopRecord()
 * releases and getAmplitude() polls, so both only act between a successful record() and the next
 * stopRecord(). getRecAudioFile() returns the file of the latest record() call, or null before the
 * first one.
 */
package com.dorvebex.tanswer.hg.tools.recorder;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class Recorder {
	
	private final String TAG = "recorder";
	
	private MediaRecorder mMediaRecorder;
	private final String strTempFile = "SoundFile_";
	/**
	 * Directory for recordings; the one-argument constructor leaves it null, so record() then does
	 * nothing.
	 */
	private String myRecAudioFilePath;
	private File myRecAudioFile;
	private Context context;
	
	public Recorder (Context context) {
		this.context = context;
	}
	
	public Recorder(Context context,String myRecAudioFilePath) {
		this.context = context;
		this.myRecAudioFilePath = myRecAudioFilePath;
	}
	
	/**
	 * 录音
	 */
	public void record(){
    	try {
    		if(myRecAudioFilePath!=null && !myRecAudioFilePath.equals("")){
    			boolean sdCardExit = Environment.getExternalStorageState().equals(
    					Environment.MEDIA_MOUNTED);
    			if (!sdCardExit) {
    				Toast.makeText(context, "请插入SD Card", Toast.LENGTH_LONG).show();
    				return;
    			}else {
    				File myRecAudioDir = new File(myRecAudioFilePath);
    				if (!myRecAudioDir.exists())
    					myRecAudioDir.mkdirs();
    				// Every call writes to the same name, SoundFile_.amr, so a new recording
    				// replaces the previous one.
    				myRecAudioFile = new File(myRecAudioDir,
    						strTempFile + ".amr");
    				mMediaRecorder = new MediaRecorder();
    				// MediaRecorder needs this order: source, format, encoder, output file, then
    				// prepare() and start().
    				mMediaRecorder
    						.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
    				mMediaRecorder
    						.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
    				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
    				mMediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
    				myRecAudioFile.createNewFile();
    				mMediaRecorder.prepare();
    				mMediaRecorder.start();
    			}
    		}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e){
			e.printStackTrace();
			Log.e(TAG, "保存路径为空");
		}
    	
    }
    
    /**
     * 停止录音
     */
    public void stopRecord(){
    	if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} finally {
				// released even when stop() throws, e.g. when nothing was recorded yet or the start failed
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
		}
    }
    
    /**
     * getMaxAmplitude() gives the peak since the previous call, so regular polling yields one peak
     * per interval; 0 when not recording.
     */
    public double getAmplitude() {
		if (mMediaRecorder != null)
			return (mMediaRecorder.getMaxAmplitude());
		else
			return 0;

	}
    
    /**
     * 获取录音文件路径
     */
    public File getRecAudioFile(){
    	return this.myRecAudioFile;
    }
    
    /**
     * 播放录音文件
     * @param recAudioFile
     */
    public void playRecord(File recAudioFile){
    	Uri myUri = Uri.fromFile(recAudioFile);
    	MediaPlayer mMediaPlayer = MediaPlayer.create(context, myUri);
    	// create() gives null for a missing or unplayable file: nothing to play then
    	if(mMediaPlayer == null)
    		return;
    	try {
			// The player from create() is already prepared; stop() then prepare() brings it back
			// to the prepared state, and errors here are only printed before start() runs.
			mMediaPlayer.stop(); 
			mMediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// The player is kept nowhere else, so it is released when playback ends.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mMediaPlayer.start();
    }
}
