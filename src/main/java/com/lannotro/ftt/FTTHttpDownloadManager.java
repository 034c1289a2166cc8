/*
 * Runs HTTP downloads identified by integer handles: a caller creates a request, configures it,
 * starts it in the background and then polls its state and results. Init registers a request and
 * returns its handle, the Set methods fill that request's input, and StartDownload resets its
 * output to in-progress and queues an AsyncTask. The task starts a worker thread and waits up to
 * the timeout; the worker performs a GET or POST and fills its own output object under its
 * monitor. In onPostExecute the task replaces the request's output with the worker's output or
 * with a timeout failure, so the getters see results only after that step has run.
 */
package com.lannotro.ftt;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FTTHttpDownloadManager
{
	/**
	 * Integer codes returned by GetState; each value equals the constant's position, from 0 to 5.
	 */
	public enum EHttpDownloadState
	{
		EHTTP_DOWNLOAD_STATE_NOT_STARTED(0),
		EHTTP_DOWNLOAD_STATE_IN_PROGRESS(1),
		EHTTP_DOWNLOAD_STATE_SUCCESS(2),
		EHTTP_DOWNLOAD_STATE_FAIL(3),
		EHTTP_DOWNLOAD_STATE_HTTP_ERROR(4),
		EHTTP_DOWNLOAD_STATE_REDIRECT(5);
		
		private final int mValue;
		private EHttpDownloadState(int value)
		{
			mValue = value;
		}
		public int getValue()
		{
			return mValue;
		}
	};
	
	public class FTTHttpDownloadRequestInput
	{
		/**
		 * Back-reference to the owning request, set on each StartDownload and read in
		 * onPostExecute to install the finished output.
		 */
		private WeakReference<FTTHttpDownloadRequest> mDownloadRequest = null;
		
		public String mURL = null;
		public boolean mFollowRedirects = false;
		/**
		 * Timeout in seconds, used for the connect timeout, the read timeout and the task's join;
		 * the default 30 becomes 30000 ms in each.
		 */
		public int mTimeout = 30;
		/**
		 * An empty string selects GET; any other value selects POST with this text as the body.
		 */
		public String mPOSTData = new String();
		/**
		 * Headers applied after the fixed Accept-Encoding header, so a caller entry with that
		 * exact key replaces "identity".
		 */
		public Map<String, String> mRequestProperties = new HashMap<String, String>();
		
		private FTTHttpDownloadRequestInput()
		{
		}
	};
	public class FTTHttpDownloadRequestOutput
	{
		public byte[] mData = null;
		public String mDate = null;
		public String mLocation = null;
		public int mResponseCode = 0;
		public String mError = null;
		public int mExpectedSize = 0;
		
		public EHttpDownloadState mState = EHttpDownloadState.EHTTP_DOWNLOAD_STATE_NOT_STARTED;
		
		private FTTHttpDownloadRequestOutput()
		{
		}
		
		/**
		 * Marks the output IN_PROGRESS rather than NOT_STARTED, so a caller polling right after
		 * StartDownload sees in-progress until the task installs a result.
		 */
		public void Clear()
		{
			mData = null;
			mDate = null;
			mLocation = null;
			mResponseCode = 0;
			mError = null;
			mExpectedSize = 0;
			mState = EHttpDownloadState.EHTTP_DOWNLOAD_STATE_IN_PROGRESS;
		}
	};
	
	/**
	 * One handle's request: the input persists across starts, while the output object is swapped
	 * wholesale when a download finishes.
	 */
	public class FTTHttpDownloadRequest
	{
		private int mHandle = 0;
		private FTTHttpDownloadRequestInput mRequestInput = new FTTHttpDownloadRequestInput();
		private FTTHttpDownloadRequestOutput mRequestOutput = new FTTHttpDownloadRequestOutput();
		
		
		public FTTHttpDownloadRequest(int Handle)
		{
			 mHandle = Handle;
		}
		
		public void StartDownload(String URL)
		{
			mRequestInput.mDownloadRequest = new WeakReference<FTTHttpDownloadRequest>(this);
			mRequestInput.mURL = URL;
			mRequestOutput.Clear();
			
			// The thread pool executor lets several handles download at once instead of waiting in
			// the serial AsyncTask queue.
			new AsyncDownloadTask(mRequestInput).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		public class AsyncDownloadTask extends AsyncTask<Void, Void, FTTHttpDownloadRequestOutput>
		{
			final FTTHttpDownloadRequestInput mRequestInput;
			/**
			 * Taken at construction so doInBackground can log how long the task waited in the
			 * executor queue.
			 */
			long mTaskCreationTime = 0;
			
			public AsyncDownloadTask(final FTTHttpDownloadRequestInput RequestInput)
			{
				mRequestInput = RequestInput;
				mTaskCreationTime = System.currentTimeMillis();
				Log.d(LOG_TAG, "Download task created");
			}
			
			
			@Override
			public FTTHttpDownloadRequestOutput doInBackground(Void... params)
			{
				Log.d(LOG_TAG, "Download task begun");
				long startTime = System.currentTimeMillis();
				
				// Create and run the worker thread
				AsyncDownloadThread threadObject = new AsyncDownloadThread(mRequestInput);
				Thread thread = new Thread(threadObject);
				thread.start();
				try
				{
					// Wait at most the request timeout for the worker thread, in case it blocks
					thread.join(mRequestInput.mTimeout * 1000);
				}
				catch (InterruptedException e)
				{
					
				}
				
				long endTime = System.currentTimeMillis();
				long downloadDuration = endTime - startTime;
				// For example, created at 1000 ms and begun at 1250 ms gives a queue duration of
				// 250 ms.
				long queueDuration = startTime - mTaskCreationTime;
				
				// If the worker is still alive, it is interrupted, which ends its read loop, and its
				// output is never read. A fresh output object is returned in its place.
				if (thread.isAlive())
				{
					thread.interrupt();
					// The worker thread is abandoned; report a timeout failure instead of its results
					Log.d(LOG_TAG, "Download thread timed out. downloadDuration=" + Long.toString(downloadDuration) + ". queueDuration=" + Long.toString(queueDuration));
					FTTHttpDownloadRequestOutput requestOutput = new FTTHttpDownloadRequestOutput();
					requestOutput.Clear();
					requestOutput.mState = EHttpDownloadState.EHTTP_DOWNLOAD_STATE_FAIL;
					requestOutput.mError = "Thread Timeout";
					
					return requestOutput;
				}
				else
				{
					// Return download thread results
					Log.d(LOG_TAG, "Download thread completed. downloadDuration=" + Long.toString(downloadDuration) + ". queueDuration=" + Long.toString(queueDuration));
					// The worker has ended, and its output is read through the synchronized getter
					// so its last writes are visible here.
					return threadObject.GetRequestOutput();
				}
			}
			@Override
			public void onPostExecute(FTTHttpDownloadRequestOutput requestOutput)
			{
				// AsyncTask runs this on the UI thread; the getters only read this replaced
				// reference, so results appear only once this assignment runs.
				mRequestInput.mDownloadRequest.get().mRequestOutput = requestOutput;
			}
		};
		
		/**
		 * Performs the HTTP exchange and writes its private output only inside synchronized
		 * blocks, paired with GetRequestOutput.
		 */
		public class AsyncDownloadThread implements Runnable
		{
			final FTTHttpDownloadRequestInput mRequestInput;
			FTTHttpDownloadRequestOutput mRequestOutput = new FTTHttpDownloadRequestOutput();
			
			synchronized public FTTHttpDownloadRequestOutput GetRequestOutput()
			{
				return mRequestOutput;
			}
			
			public AsyncDownloadThread(final FTTHttpDownloadRequestInput requestInput)
			{
				mRequestInput = requestInput;
			}
			
			@Override
			public void run()
			{
				synchronized(this)
				{
					// FAIL is the default, so any path that sets no other state reports failure.
					mRequestOutput.Clear();
					mRequestOutput.mState = EHttpDownloadState.EHTTP_DOWNLOAD_STATE_FAIL;
				}
				
				InputStream inputStream = null;
				HttpURLConnection connection = null;
				try
				{
					URL url = new URL(mRequestInput.mURL);
					connection = (HttpURLConnection) url.openConnection();

					// Request the content without any encoding (no gzip), i.e. identity
					connection.setRequestProperty("Accept-Encoding", "identity");
					
					
					// The request method is chosen from the POST data alone, as with the body
					// upload below.
					connection.setRequestMethod(mRequestInput.mPOSTData.isEmpty() ? "GET" : "POST");
					connection.setConnectTimeout(mRequestInput.mTimeout * 1000);
					connection.setReadTimeout(mRequestInput.mTimeout * 1000);
					
					for (String key : mRequestInput.mRequestProperties.keySet())
					{
						connection.setRequestProperty(key, mRequestInput.mRequestProperties.get(key));
					}
					
					if (!mRequestInput.mPOSTData.isEmpty())
					{
						byte[] postBytes = mRequestInput.mPOSTData.getBytes();
						
						connection.setRequestProperty("Content-length", "" + postBytes.length);
						// setDoOutput enables the request body, and getOutputStream then connects
						// and sends the headers set so far.
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setUseCaches(false);
						
						OutputStream os = connection.getOutputStream();
						os.write(mRequestInput.mPOSTData.getBytes("UTF-8"));
						os.close();
					}
					
					// With redirects off, a 3xx status is not followed and is handled by the
					// non-200 branch as an HTTP error.
					connection.setInstanceFollowRedirects(mRequestInput.mFollowRedirects);
					int responseCode = connection.getResponseCode();

					// Only 200 counts as success; any other status, including other 2xx codes such
					// as 204, goes to the error branch.
					if (responseCode == HttpURLConnection.HTTP_OK)
					{
						for(Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
							Log.d(LOG_TAG, "Key : " + entry.getKey() + " ,Value : " + entry.getValue());
						}
						
						
						inputStream = new BufferedInputStream(connection.getInputStream());
						
						final int BUFFER_SIZE = 4096;
				        byte[] buffer = new byte[BUFFER_SIZE];
				        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				        while (true)
				        {
				            // Checked before each chunk, so the task's interrupt after a timeout
				            // stops the loop at the next chunk boundary; a single blocking read is
				            // bounded by the read timeout.
				            if (Thread.currentThread().isInterrupted())
				            {
				            	throw new InterruptedIOException("Download thread timed out");
				            }
				            int iNumRead = inputStream.read(buffer);
				            if (iNumRead != -1)
				            {
				            	outputStream.write(buffer, 0, iNumRead);
				            }
				            else
				            {
				            	break;
				            }
				        }
						
				        // All result fields are published in one locked step, so GetRequestOutput
				        // never sees SUCCESS with partial data.
				        synchronized(this)
				        {
				        	mRequestOutput.mResponseCode = responseCode;
				        	mRequestOutput.mDate = connection.getHeaderField("Date");
				        	mRequestOutput.mLocation = connection.getHeaderField("Location");
				        	// Falls back to 0 when the header is missing or not a number.
				        	mRequestOutput.mExpectedSize = connection.getHeaderFieldInt("Content-length", 0);
				        	mRequestOutput.mData = outputStream.toByteArray();
				        	mRequestOutput.mState = EHttpDownloadState.EHTTP_DOWNLOAD_STATE_SUCCESS;
				        }
				        Log.d(LOG_TAG, "Download completed successfully.");
				        return;
					}
					else
					{
						// The error stream may be null when the server sent no body, leaving
						// errorString empty.
						inputStream = connection.getErrorStream();
						String errorString = "";
						if (inputStream != null)
						{
							StringBuilder sb = new StringBuilder();
							BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
							
							String line;
							// Lines are joined without separators, so a two-line body "a" and "b"
							// becomes "ab".
							while ((line = br.readLine()) != null)
							{
								sb.append(line);
							}
							br.close();
							
							errorString += sb.toString();
						}
						synchronized(this)
						{
							// For example, a 404 with body "Not Found" gives "mResponseCode=404
							// errorString=Not Found".
							mRequestOutput.mError = "mResponseCode=" + Integer.toString(responseCode) + " errorString=" + errorString;
							mRequestOutput.mResponseCode = responseCode;
							mRequestOutput.mState = EHttpDownloadState.EHTTP_DOWNLOAD_STATE_HTTP_ERROR;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					Log.d(LOG_TAG, "Exception thrown in Download Thread" + e.getMessage());
					
					synchronized(this)
					{
						mRequestOutput.mError = "Download Thread Exception:" + e.getMessage();
						mRequestOutput.mState = EHttpDownloadState.EHTTP_DOWNLOAD_STATE_FAIL;
					}
				}
				finally
				{
					// Runs on every path, including the early return after success, so the stream
					// is closed and the connection released.
					if (inputStream != null)
					{
						try
						{
							inputStream.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Log.d(LOG_TAG, "Exception thrown closing inputStream in Download Thread" + e.getMessage());
						}
					}
					if (connection != null)
					{
						connection.disconnect();
					}
				}
			}
		};
	};

	/**
	 * Handles start at 0 and only increase; requests are never removed, so a handle stays valid
	 * for the manager's lifetime.
	 */
	private int miNextHandle = 0;
	private ArrayList<FTTHttpDownloadRequest> mHttpRequests = new ArrayList<FTTHttpDownloadRequest>();
	
	protected static final String LOG_TAG = "FTTHttpDownloadManager";
	
	/**
	 * Linear scan by handle; returns null for an unknown handle, which each public method below
	 * turns into a no-op or a default.
	 */
	public FTTHttpDownloadRequest GetRequest(int Handle)
	{
		for (int iRequest = 0; iRequest < mHttpRequests.size(); iRequest++)
		{
			FTTHttpDownloadRequest request = mHttpRequests.get(iRequest);
			if (request.mHandle == Handle)
			{
				return request;
			}
		}
		return null;
	}
	
	/**
	 * Registers a new idle request and returns its handle, which the other methods take as their
	 * key.
	 */
	public int Init()
	{
		FTTHttpDownloadRequest request = new FTTHttpDownloadRequest(miNextHandle);
		mHttpRequests.add(request);
		
		miNextHandle++;
		return request.mHandle;
	}
	
	/**
	 * An unknown handle is ignored silently, so GetState then reports NOT_STARTED.
	 */
	public void StartDownload(int Handle, String URL)
	{
		FTTHttpDownloadRequest request = GetRequest(Handle);
		if (request != null)
		{
			request.StartDownload(URL);
		}
	}
	
	/**
	 * Returns the integer code of the output currently installed: IN_PROGRESS from StartDownload
	 * until onPostExecute swaps in the final state.
	 */
	public int GetState(int Handle)
	{
		FTTHttpDownloadRequest request = GetRequest(Handle);
		if (request != null)
		{
			return request.mRequestOutput.mState.getValue();
		}
		else
		{
			return EHttpDownloadState.EHTTP_DOWNLOAD_STATE_NOT_STARTED.getValue();
		}
	}
	
	public int GetResponseCode(int handle)
	{
		FTTHttpDownloadRequest request = GetRequest(handle);
		if (request != null)
		{
			return request.mRequestOutput.mResponseCode;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Settings live on the persistent input object, so they carry over to every later
	 * StartDownload for this handle.
	 */
	public void SetRequestProperty(int handle, String key, String value)
	{
		FTTHttpDownloadRequest request = GetRequest(handle);
		if (request != null)
		{
			request.mRequestInput.mRequestProperties.put(key, value);
		}
	}

	/**
	 * The timeout is in seconds; for example, 10 gives 10000 ms for connect, read and the task's
	 * wait.
	 */
	public void SetTimeout(int handle, int timeout)
	{
		FTTHttpDownloadRequest request = GetRequest(handle);
		if (request != null)
		{
			request.mRequestInput.mTimeout = timeout;
		}
	}

	public void SetFollowRedirects(int handle, boolean followRedirects)
	{
		FTTHttpDownloadRequest request = GetRequest(handle);
		if (request != null)
		{
			request.mRequestInput.mFollowRedirects = followRedirects;
		}
	}
	
	public void SetPostData(int handle, String postData)
	{
		FTTHttpDownloadRequest request = GetRequest(handle);
		if (request != null)
		{
			request.mRequestInput.mPOSTData = postData;
		}
	}
	
	public String GetDate(int handle)
	{
		FTTHttpDownloadRequest request = GetRequest(handle);
		if (request != null)
		{
			return request.mRequestOutput.mDate;
		}
		else
		{
			return null;
		}
	}

	public String GetError(int handle)
	{
		FTTHttpDownloadRequest request = GetRequest(handle);
		if (request != null)
		{
			return request.mRequestOutput.mError;
		}
		else
		{
			return null;
		}
	}

	public int GetExpectedDataSize(int handle)
	{
		FTTHttpDownloadRequest request = GetRequest(handle);
		if (request != null)
		{
			return request.mRequestOutput.mExpectedSize;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Returns 0 both for an unknown handle and for outputs without data, such as HTTP errors,
	 * failures or a download still in progress.
	 */
	public int GetDataSize(int handle)
	{
		FTTHttpDownloadRequest request = GetRequest(handle);
		if ((request != null) && (request.mRequestOutput.mData != null))
		{
			return request.mRequestOutput.mData.length;
		}
		else
		{
			return 0;
		}
	}
	
    /**
     * Non-null only after a SUCCESS output has been installed; every other state leaves the data
     * null.
     */
    public byte[] GetData(int handle)
    {
    	FTTHttpDownloadRequest request = GetRequest(handle);
    	if (request != null)
    	{
    		return request.mRequestOutput.mData;
    	}
    	else
    	{
    		return null;
    	}
    }
	

	
}
