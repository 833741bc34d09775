// Stand-in for the app's backend (not available), its office conversion: renders each page of a PDF (PDFBox) or PPT/PPTX (POI) to a PNG.
package backend;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

final class OfficeConverter {

    private OfficeConverter() {
    }

    /** Writes page-1.png, page-2.png ... into outDir; onPage gets each finished page's number. */
    static List<File> convert(File source, String suffix, File outDir, IntConsumer onPage) throws IOException {
        List<File> pages = new ArrayList<>();
        String type = suffix.toLowerCase().replace(".", "");
        if (type.equals("pdf")) {
            try (PDDocument doc = Loader.loadPDF(source)) {
                PDFRenderer renderer = new PDFRenderer(doc);
                for (int i = 0; i < doc.getNumberOfPages(); i++) {
                    pages.add(write(renderer.renderImageWithDPI(i, 96), outDir, i + 1));
                    onPage.accept(i + 1);
                }
            }
        } else if (type.equals("ppt") || type.equals("pptx")) {
            try (SlideShow<?, ?> show = SlideShowFactory.create(source, null, true)) {
                Dimension size = show.getPageSize();
                int n = 0;
                for (Slide<?, ?> slide : show.getSlides()) {
                    BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, size.width, size.height);
                    slide.draw(g);
                    g.dispose();
                    pages.add(write(image, outDir, ++n));
                    onPage.accept(n);
                }
            }
        } else {
            throw new IOException("not an office file: " + suffix);
        }
        if (pages.isEmpty()) {
            throw new IOException("no pages in " + source.getName());
        }
        return pages;
    }

    private static File write(BufferedImage image, File outDir, int pageNo) throws IOException {
        File out = new File(outDir, "page-" + pageNo + ".png");
        ImageIO.write(image, "png", out);
        return out;
    }
}
