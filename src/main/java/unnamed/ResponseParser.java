/*
 * Base HTTP task that decodes the JSON body into targetClass, stores the result in a Response
 * holder and passes it to onParsed. When cacheKey is set, the body's MD5 is compared with the hash
 * saved under that key. A match skips decoding and calls onUnchanged, and onParsed then receives
 * null.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;

public abstract class ResponseParser<T> extends  HttpTask {

	protected Class<T> targetClass;
	protected String cacheKey;
	private final Response<T> response = new Response<>();
	
	protected static class UnchangedException extends Exception{
		public UnchangedException() {
		}
	}

	public ResponseParser(ApiContext context) {
		super(context, TaskType.LIGHT_HTTP);
	}
	
	@Override
	public void handleResponse(InputStream responseBody) throws IOException {
		T v = parseStream(responseBody);
		response.result = v;
		onParsed(v);
	} 

	/**
	 * @return the last response of this task that was handed to {@link #onParsed(Object)}; its
	 * result is null until the task has received one, e.g. in a run repeated after a repair
	 */
	protected Response<T> getResponse() {
		return response;
	}

	/**
	 * The last response a task handled.
	 */
	protected static final class Response<T> {
		T result;

		public T getResult() {
			return result;
		}
	}
	
	protected void onUnchanged(){
		
	}
	protected abstract void onParsed(T t);
	
	protected InputStream wrapWithChangeCheck(InputStream is) throws IOException, UnchangedException {
		if (cacheKey != null) {
			PropertyStore properties = getContext().getProperties();
			Charset charset = Charset.defaultCharset();
			// The whole body is read into memory so it can be hashed and then replayed as a new
			// stream in the same charset.
			String data = StreamHelper.readString(is, charset);
			String md5 = HashUtil.getInstance().md5(data);
			if (ObjectUtils.equal(md5, properties.getString(cacheKey))) {
				throw new UnchangedException();
			} else {
				// The hash is saved before decoding, so a body that fails to parse still matches
				// on the next run.
				properties.putString(cacheKey, md5);
				is = new ReaderStream(new StringReader(data), charset);
			}
		}
		return is;
	}

	protected T parseStream(InputStream body) throws IOException {
		T t = null;
		try {
			t = JsonDecoder.decode(wrapWithChangeCheck(body), targetClass);
			trace.addEvent("json parsed");
		} catch (UnchangedException e) {
			log.notice("Server data is the same as last time. Fast return.");
			onUnchanged();
		}
		return t;
	}
}
