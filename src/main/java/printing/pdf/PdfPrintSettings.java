package printing.pdf;

import android.print.PrintAttributes;

/**
 * The attributes of a PDF export: page size, resolution and margins.
 */
public final class PdfPrintSettings {
    public final PrintAttributes attributes;

    /**
     * Holds the attributes as they were given.
     */
    public PdfPrintSettings(PrintAttributes attributes) {
        this.attributes = attributes;
    }
}
