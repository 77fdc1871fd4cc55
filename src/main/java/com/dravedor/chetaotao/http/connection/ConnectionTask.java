/*
 * Runs one HTTP request per task. sendTaskReq optionally schedules a 15 s timeout on a shared
 * Timer and starts a daemon thread that executes run. run opens the connection, posts the form
 * body when requestType is 0, checks the status and buffers the reply. Every outcome passes
 * through finish, whose compare-and-set on finished lets only the first of the worker, the timer
 * and cancelTask report. disconnect, called from all three, unblocks a worker that is still
 * reading. Subclasses supply onResponse to turn the bytes into their callback's type.
 */
package com.dravedor.chetaotao.http.connection;

import android.content.Context;

import com.dravedor.chetaotao.http.threadpool.TaskHandle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.NameValuePair;

/**
 * One HTTP request on its own thread, through java.net.HttpURLConnection (so the JVM's proxy
 * setting applies). The parameters go form-encoded in UTF-8. Exactly one callback is made: the
 * body, a timeout (from the timer or the socket), a connection error or another error; none at
 * all after cancelTask.
 */
public abstract class ConnectionTask implements Runnable {

	/**
	 * 请求超时 15s
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Must be set before sendTaskReq; null sends an empty body.
	 */
	public List<NameValuePair> paramsters = null;
	protected String url;
	protected Context context;
	private IHttpCallback callback;
	/**
	 * 0 (the only type the requests use) posts the parameters; any other type sends a GET.
	 */
	private int requestType = 0;
	/**
	 * With no timer, only the socket's own connect and read timeouts limit the request.
	 */
	private Timer timer;
	private TimerTask timeoutTask;
	/**
	 * Volatile because the worker writes it while the timer and cancelTask threads read it.
	 */
	private volatile HttpURLConnection connection;
	private final AtomicBoolean finished = new AtomicBoolean(false);

	protected ConnectionTask(IHttpCallback callback, String url, Context context) {
		this.callback = callback;
		this.url = url;
		this.context = context;
	}

	/**
	 * Called on the task's thread with the whole body of a 200 reply.
	 */
	protected abstract void onResponse(byte[] data) throws Exception;

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	/**
	 * Intended for a single call: a second call would start another thread sharing the same
	 * finished flag. The returned TaskHandle holds nothing; cancelTask is what cancels.
	 */
	public TaskHandle sendTaskReq() {
		if (timer != null) {
			timeoutTask = new TimerTask() {
				@Override
				public void run() {
					if (finish()) {
						disconnect();
						callback.onTimeOut(0, "timeout");
					}
				}
			};
			timer.schedule(timeoutTask, TIMEOUT);
		}
		Thread thread = new Thread(this, "ConnectionTask");
		// A daemon thread does not keep the JVM alive while waiting on the network.
		thread.setDaemon(true);
		thread.start();
		return new TaskHandle();
	}

	/**
	 * No callback comes after this. Safe to call more than once or after the end.
	 */
	public void cancelTask() {
		finish();
		disconnect();
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// The connection is published before the flag check, so a cancel that comes after this
			// point can disconnect it and one that came before stops the task here.
			connection = conn;
			if (finished.get()) {
				return;
			}
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (requestType == 0) {
				byte[] body = encodeParams().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length mode sends Content-Length without buffering the body. The encoded
				// text is all ASCII, so byte length equals character length.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			// Any status other than 200, even 201 or 204, goes to onError with the status as its
			// code.
			if (status != HttpURLConnection.HTTP_OK) {
				if (finish()) {
					callback.onError(status, "HTTP " + status);
				}
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// The whole body is held in memory before onResponse sees it.
			while ((n = in.read(buf)) != -1) {
				data.write(buf, 0, n);
			}
			in.close();
			// finish is claimed only after the full read, so a timeout that fires mid-read wins
			// and onResponse never runs.
			if (finish()) {
				onResponse(data.toByteArray());
			}
		} catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
			if (finish()) {
				callback.onConnError(0, e.toString());
			}
		} catch (SocketTimeoutException e) {
			if (finish()) {
				callback.onTimeOut(0, e.toString());
			}
		} catch (Exception e) {
			if (finish()) {
				callback.onError(0, e.toString());
			} else {
				e.printStackTrace();
			}
		} finally {
			// Runs on every path, so the connection is always released even after the timer or a
			// cancel has already disconnected it.
			disconnect();
		}
	}

	/**
	 * True only for the first caller: the one that may report.
	 */
	private boolean finish() {
		// Cancelling the TimerTask stops a later timeout from firing; TimerTask.cancel can be
		// called any number of times.
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
		// The first caller flips false to true and gets true; every later caller gets false.
		return finished.compareAndSet(false, true);
	}

	private void disconnect() {
		// A local copy, so the null check and the call see the same value even while another
		// thread writes the field.
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/**
	 * Example: pairs (name, "a b") and (k, null) give "name=a+b&k=", since URLEncoder turns a
	 * space into '+' and a null value leaves only the name and '='.
	 */
	private String encodeParams() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (paramsters != null) {
			for (NameValuePair pair : paramsters) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		}
		return sb.toString();
	}
}
