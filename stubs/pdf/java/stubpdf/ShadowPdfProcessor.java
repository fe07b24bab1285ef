/*
 * Stand-in for the device's PDF renderer (pdfium behind the hidden android.graphics.pdf.PdfProcessor, which
 * PdfRenderer and its Page call): Robolectric has none. A Robolectric shadow, registered for every run in
 * src/test/resources/robolectric.properties. It reads the file, refuses what is no PDF, counts its pages and takes
 * the page size from the first /MediaBox; rendering draws nothing, so a page stays as the caller cleared it.
 */
package stubpdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final String NUMBER = "\\s*(-?[\\d.]+)";
	private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[" + NUMBER + NUMBER + NUMBER + NUMBER);

	private int pages;
	private int width = 612, height = 792;

	@Implementation
	protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
		// The descriptor stays open: PdfRenderer closes it.
		FileInputStream in = new FileInputStream(input.getFileDescriptor());
		in.getChannel().position(0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		if (!text.startsWith("%PDF")) {
			throw new IOException("not a PDF document");
		}
		Matcher page = PAGE.matcher(text);
		while (page.find()) {
			pages++;
		}
		Matcher box = MEDIA_BOX.matcher(text);
		if (box.find()) {
			width = Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)));
			height = Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)));
		}
	}

	@Implementation
	protected int getNumPages() {
		return pages;
	}

	@Implementation
	protected int getPageWidth(int page) {
		return width;
	}

	@Implementation
	protected int getPageHeight(int page) {
		return height;
	}

	@Implementation
	protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params,
			boolean renderFormFields) {
	}

	@Implementation
	protected void retainPage(int page) {
	}

	@Implementation
	protected void releasePage(int page) {
	}

	@Implementation
	protected void ensurePdfDestroyed() {
	}
}
