package app.model;

/**
 * One listed MHT or PDF file, with the name, size text, path and date text that its row shows.
 */
public final class MhtmlFileModel {
    public String fileName;
    public String fileSize;
    public String filePath;
    public String fileDate;

    /**
     * Size and date arrive as finished text; nothing here parses them back.
     */
    public MhtmlFileModel(String fileName, String fileSize, String filePath, String fileDate) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileDate = fileDate;
    }
}
