// Stand-in for the part of the Android host that Robolectric lacks: android.graphics.pdf.PdfDocument
// has no native PDF writer here. Each page is drawn into a bitmap of the page's size and written as
// one JPEG image per page of a plain PDF file. Registered for every run in robolectric.properties.
package stubhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> pages = new ArrayList<>();
    private Bitmap current;

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // Starts a page even if the previous one was not finished; Android throws
        // IllegalStateException then.
        current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        current.eraseColor(Color.WHITE);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(current)),
                ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // Ignores its argument and keeps the last started bitmap; Android throws
        // IllegalStateException for a page not current or already finished.
        pages.add(current);
    }

    /**
     * Empty here, so later calls still work; Android frees the document and throws on use
     * afterwards.
     */
    @Implementation
    protected void close() {
    }

    /**
     * Pages go out as JPEG pictures, not as Android's vector drawing.
     */
    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        Pdf pdf = new Pdf();
        int n = pages.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        pdf.object("<< /Type /Catalog /Pages 2 0 R >>");
        pdf.object("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        for (int i = 0; i < n; i++) {
            Bitmap page = pages.get(i);
            int w = page.getWidth(), h = page.getHeight(), image = 4 + 3 * i, content = 5 + 3 * i;
            pdf.object("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Resources << /XObject << /Im0 "
                    + image + " 0 R >> >> /Contents " + content + " 0 R >>");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            pdf.stream("/Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode", jpeg.toByteArray());
            pdf.stream("", ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII));
        }
        out.write(pdf.finish());
    }

    /** A PDF file's objects, in order, with the cross-reference table that ends it. */
    private static final class Pdf {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final List<Integer> offsets = new ArrayList<>();

        Pdf() {
            write("%PDF-1.4\n");
        }

        private void write(String text) {
            bytes.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
        }

        void object(String body) {
            offsets.add(bytes.size());
            write(offsets.size() + " 0 obj\n" + body + "\nendobj\n");
        }

        void stream(String dictionary, byte[] data) {
            offsets.add(bytes.size());
            write(offsets.size() + " 0 obj\n<< " + dictionary + " /Length " + data.length + " >>\nstream\n");
            bytes.write(data, 0, data.length);
            write("\nendstream\nendobj\n");
        }

        byte[] finish() {
            int xref = bytes.size();
            write("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                write(String.format("%010d 00000 n \n", offset));
            }
            write("trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
            return bytes.toByteArray();
        }
    }
}
