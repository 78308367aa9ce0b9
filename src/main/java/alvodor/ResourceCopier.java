/*
 * Copies a classpath resource, looked up relative to SysUtil, into a file. It is packaged as a
 * PrivilegedAction whose run does the copy and always returns null.
 */
package alvodor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivilegedAction;

// Referenced classes of package alvodor:
//            SysUtil

final class ResourceCopier
    implements PrivilegedAction
{
    private String filePath;
    private String resourcePath;

    ResourceCopier(String targetFile, String sourceResource)
    {
        filePath = targetFile;
        resourcePath = sourceResource;
    }

    private Void copyResource()
    {
        // Every exception is absorbed, so callers get no sign of failure. A missing resource fails
        // at the first read, after the target file has already been created.
        try
        {
            File dstFile = new File(filePath);
            InputStream in = SysUtil.class.getResourceAsStream(resourcePath);
            OutputStream out = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte b[] = new byte[2048];
            int len;
            // Copies in 2048-byte chunks until read reports no more data.
            while((len = in.read(b)) > 0) 
                out.write(b, 0, len);
            out.flush();
            out.close();
            in.close();
        }
        catch(Exception extEx) { }
        return null;
    }

    public final Object run()
    {
        return copyResource();
    }
}
