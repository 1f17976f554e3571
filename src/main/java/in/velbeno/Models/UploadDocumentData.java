package in.velbeno.Models;

/**
 * One document a student is asked for: its type id, name, the uploaded file's url and whether it
 * is uploaded.
 */
public class UploadDocumentData {

    String documentId;
    String documentName;
    String documentPath;
    boolean uploaded;

    public UploadDocumentData(String documentId, String documentName, String documentPath, boolean uploaded) {
        this.documentId = documentId;
        this.documentName = documentName;
        this.documentPath = documentPath;
        this.uploaded = uploaded;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public boolean isUploaded() {
        return uploaded;
    }
}
