/*
 * Mutable bean for an image request, holding an index, a file id, a path, an image name and a
 * numeric method code. prepare turns the path and the image name into absolute paths and skips
 * either one that is null. toString builds a single log line that names method codes 1 to 7 and
 * shows "Error" for any other code.
 */
package alvodor;

import java.io.File;

// Image mount request: file id, path, image name and method
public final class ProtocolMessage {

    private int index;
    private String path;
    private String imageName;
    private int method;
    private int fileId;

    public final int getFileId() {
        return fileId;
    }

    public final void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public final int getMethod() {
        return method;
    }

    public final void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public final void setMethod(int method) {
        this.method = method;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getImageName() {
        return imageName;
    }

    public final void prepare() {
        // getAbsolutePath resolves a relative path against the current working directory. An
        // absolute path comes back unchanged, so calling prepare a second time changes nothing.
        if (path != null) path = new File(path).getAbsolutePath();
        if (imageName != null) imageName = new File(imageName).getAbsolutePath();
    }


    @Override
    public final String toString() {
        String sMethod = "Error";
        
        // For example, method 4 gives "mountPartlyImageFromFileSystem", while 0, 8 or a negative
        // code keeps the default "Error".
        switch (this.method) {
            case 1:
                sMethod = "generateFullImageFileSystem";
                break;
            case 2:
                sMethod = "mountFullImageFromFileSystem";
                break;
            case 3:
                sMethod = "generatePartlyImageFileSystem";
                break;
            case 4:
                sMethod = "mountPartlyImageFromFileSystem";
                break;
            case 5:
                sMethod = "createNoImageReadOnlyFromFileSystem";
                break;
            case 6:
                sMethod ="createNoImageFullAccessFromFileSystem";
                break;
            case 7:
                sMethod ="mountCDImage";
            default:
                break;
        }

        
        return "File id:" + fileId + ", path:" + this.path
                + "Img name: " + this.imageName +
                        ", Method: " + sMethod;
   }
}
