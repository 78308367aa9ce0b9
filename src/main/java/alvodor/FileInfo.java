/*
 * Package-visible holder for a path, a 64-byte data block, a count and a chunk array.
 */
package alvodor;

public final class FileInfo {
    
  byte data[] = new byte[64];
  String path;
  int count;
  byte chunks[][];

  public FileInfo() {
  }
  
}
