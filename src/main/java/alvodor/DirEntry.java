/*
 * Models one FAT-style directory entry and converts it to and from 32-byte on-disk records.
 * setName derives an 11-byte space-padded 8.3 name, and a name that does not fit 8.3 also keeps
 * its long form in lfnBuffer. For such names writeEntry invents a "~N" alias and emits the
 * long-name records, highest sequence first, before the short record. readEntry parses one 32-byte
 * record per call, so a long name is rebuilt across successive calls on the same instance, with
 * lfnLength accumulating until reset. Dates and times are packed into 16-bit DOS fields, and
 * shared "." and ".." entries are built lazily.
 */
package alvodor;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;

public final class DirEntry {

    private int createTime;
    private int createDate;
    private int lastAccessDate;
    private int clusterHigh;
    private int writeTime;
    private int writeDate;
    private byte ntReserved;
    private byte createTimeTenths;
    private byte createTimeFine;
    int spare;
    byte attributes;
    int clusterLow;
    int fileSize;
    /**
     * On-disk 8.3 name: 8 name bytes then 3 extension bytes, space padded, with no dot.
     */
    byte shortName[] = new byte[11];
    /**
     * Long-name bytes still to be written; writeLongNameEntries counts it down by 26 per record.
     */
    private int lfnRemaining;
    /**
     * Byte length of the long name in lfnBuffer, excluding the terminator; readLongName adds 2 per
     * character read.
     */
    private int lfnLength;
    /**
     * Long name as big-endian UTF-16 without byte-order mark; setName follows it with a two-byte
     * zero terminator and fills the rest with 0xFF, so the encoded name may use at most 1022
     * bytes.
     */
    private byte lfnBuffer[] = new byte[1024];
    
    /**
     * Last "~N" number used; writeEntry increments it and readEntry loads it from an existing
     * alias.
     */
    private int tildeSeq=0;
    /**
     * Once set, later writeEntry calls keep the alias already built instead of building another.
     */
    private boolean aliasAssigned = false;
    /**
     * True when the name fits 8.3 and no long-name records are needed.
     */
    private boolean shortNameOnly;
    private String longName;
    /**
     * Name in 11-character padded form, or a backslash-separated path of such names as built by
     * toShortPath.
     */
    private String dosName;
    private static DirEntry dotEntry=null;
    private static DirEntry dotDotEntry=null;
    
    /**
     * These characters make isValidShortName fail and are dropped by sanitizeName.
     */
    private static char invalidChars[] = { ' ','+',',',';','=','[',']' };
    public static int  RESULT_FAIL = 0x1;
    private static int RESULT_OK = 0x1;
    private static int RESULT_WRITTEN = 0x4;
    public static int  RESULT_SHORT = 0x4;
    public static int  TIME_CREATE = 1;
    public static int  TIME_WRITE = 2;
    public static int  TIME_ACCESS = 3;

    DirEntry() {
        reset();
    }

    /**
     * Clears cluster, size, times other than createDate and writeDate, and the long-name state so
     * the instance can be reused; shortName, attributes and the stored names keep their values.
     */
    public void reset() {
        createTimeTenths = 0;
        createTimeFine = 0;
        createTime = 0;
        lastAccessDate = 0;
        clusterHigh = 0;
        writeTime = 0;
        clusterLow = 0;
        fileSize = 0;
        
        lfnLength = 0;
        shortNameOnly = true;
        aliasAssigned = false;
        SysUtil.zeroFill(lfnBuffer, 0, lfnBuffer.length,0);
    }

    /**
     * A valid 8.3 name is padded directly; otherwise the short name is derived, e.g. "My
     * File.text" is sanitized to "MyFile.tex" and padded to "MYFILE  TEX", and the long form goes
     * to lfnBuffer.
     */
    public void setName(String name) {
        shortNameOnly = isValidShortName(name);
        if (shortNameOnly) {
            dosName = toShortPath(name);
        }
        else {
           dosName = toShortPath(toShortName(name));
           longName = getFileName(name);
           try {
             // Java's UTF-16 encoding starts with a two-byte byte-order mark, so the copy and the
             // lengths skip the first 2 bytes; e.g. "ab" encodes to 6 bytes and gives lfnLength 4.
             byte[] buffer = longName.getBytes("UTF-16");
             lfnRemaining  = lfnLength = buffer.length-2;
             System.arraycopy(buffer,2,lfnBuffer,0,buffer.length-2);
             lfnBuffer[buffer.length-2] = 0;
             lfnBuffer[buffer.length-1] = 0;
             for (int i=buffer.length;i<lfnBuffer.length;i++) {
               lfnBuffer[i] = (byte)0xFF;
             }
           }
           catch (UnsupportedEncodingException ex) {
           }
        }
        SysUtil.copyStringTo(dosName,shortName,shortName.length);
    }

    /**
     * Long-named entries return longName; otherwise the 11-character name is split at 8 and 3,
     * trimmed and rejoined with a dot, e.g. "README  TXT" gives "README.TXT".
     */
    public String getDisplayName() {
        if (!shortNameOnly) {
            return longName;
        }
        String name;
        String ext;
        byte bname[] = dosName.getBytes();
        name = (new String(bname,0,8)).trim();
        ext = (new String(bname,8,3)).trim();
        if (!ext.equals("")) {
           name+="."+ext;
        }
        return name;
    }

    public int getCluster() {
        // Joins the two 16-bit halves, e.g. high 0x0001 and low 0x0002 give 0x00010002.
        return (clusterLow&0xFFFF)|(clusterHigh&0xFFFF)<<16;
    }
    
    /**
     * Lays out the 32-byte short record: 11 name bytes, attributes, two creation-time fine bytes,
     * seven 16-bit little-endian fields and a 32-bit size; returns the bytes written, 32, without
     * checking room, which callers do.
     */
    private int packShortEntry(byte buffer[],int pos) {
        int entry = pos;

        int c = shortName[0]&0xFF;
        // A first byte of 0xE5 marks a deleted slot, so a real leading 0xE5 is stored as 5 and
        // readEntry maps it back; this changes shortName itself.
        if (c==0xE5) {
            shortName[0]=5;
        }
        System.arraycopy(shortName,0,buffer,pos,shortName.length);
        pos+=shortName.length;
        buffer[pos++] = attributes;
        buffer[pos++] = createTimeTenths;
        buffer[pos++] = createTimeFine;
        SysUtil.writeShortLE(buffer, pos, createTime);
        pos+=2;
        SysUtil.writeShortLE(buffer, pos, createDate);
        pos+=2;
        SysUtil.writeShortLE(buffer, pos, lastAccessDate);
        pos+=2;
        SysUtil.writeShortLE(buffer, pos, clusterHigh);
        pos+=2;
        SysUtil.writeShortLE(buffer, pos, writeTime);
        pos+=2;
        SysUtil.writeShortLE(buffer, pos, writeDate);
        pos+=2;
        SysUtil.writeShortLE(buffer, pos, clusterLow);
        pos+=2;
        SysUtil.writeIntLE(buffer, pos, fileSize);
        pos+=4;
        return pos-entry;
    }

    /**
     * This function will write to the specified buffer a directory entry
     * starting at the specified position in the buffer.
     *
     * @param    buffer    Buffer to write to
     * @param    pos    Position within the buffer to start
     * @return    RESULT_WRITTEN on success, RESULT_FAIL if the buffer is too small
     */
    public int writeEntry(byte buffer[],int pos) {
        // Nothing is written unless the whole 32-byte record fits.
        if (shortNameOnly) {
            if (pos+32>buffer.length) {
              return RESULT_FAIL;
            }
            packShortEntry(buffer,pos);
            return RESULT_WRITTEN;
        }
        if (tildeSeq>1000) {
          System.out.println("E");
        }
        // The counter advances on every long-name write, even when the alias already exists.
        int tseq = ++tildeSeq;
        // Keeps as many leading name bytes as leave room for the suffix within 8, e.g. "MYFILE
        // TEX" with N=1 becomes "MYFILE~1TEX", and "LONGFILE" with N=12 keeps 5 bytes: "LONGF~12".
        if (!aliasAssigned) {
           String sname = dosName;
           String numstr = "~"+Integer.toString(tseq);
           int numLen = numstr.length();
           String vname = (new String(sname.getBytes(),0,8)).trim();
           String vext = (new String(sname.getBytes(),8,3));
           
           int nsize = vname.getBytes().length;
           int rsize = 8-numLen;
           int nname = rsize<nsize ? rsize : nsize;
           vname = new String(sname.getBytes(),0,nname)+numstr;
           vname = padRight(vname,8);
           dosName = vname+vext;
           SysUtil.copyStringTo(dosName,shortName,shortName.length);
           aliasAssigned = true;
        }
        // Restarts the countdown so every call emits the full set of long-name records.
        lfnRemaining = lfnLength;
        // On success the returned value is the position after the long-name records, where the
        // short record follows.
        if ((pos=writeLongNameEntries(buffer,pos))==RESULT_FAIL) {
          return RESULT_FAIL;
        }
        if (pos+32>buffer.length) {
          return RESULT_FAIL;
        }
        packShortEntry(buffer,pos);
        return RESULT_WRITTEN;
    }

    /**
     * Writes only the short record, with no room check and no alias, even for long-named entries.
     */
    public int writeShortEntry(byte buffer[],int pos) {
        packShortEntry(buffer,pos);
        return RESULT_WRITTEN;
    }
    
    /**
     * Each record carries 26 name bytes (13 characters) in runs of 10, 12 and 4, from the highest
     * sequence number down to 1, the first flagged with 0x40. E.g. a 30-byte name needs 2 records:
     * 0x42 with bytes 26-51, then 1 with bytes 0-25.
     */
    private int writeLongNameEntries(byte buffer[],int pos) {
        int nRemaining;
        int len;
        
        while (true) {
          len = 0;
          nRemaining = lfnRemaining/26;
          if ((lfnRemaining%26)>0) {
            nRemaining++;
          }
          // This check runs before the exit test, so the final pass also demands 32 free bytes,
          // the room the short record needs next.
          if (pos+32>buffer.length) {
             return RESULT_FAIL;
          }
          if (lfnRemaining<=0) {
            break;
          }
          if (lfnRemaining==lfnLength) {
            buffer[pos++]  = (byte)(nRemaining|0x40); // last lfn entry
          }
          else {
            buffer[pos++]  = (byte)(nRemaining);
          }
          len = (nRemaining-1)*26;
          for (int i=0;i<5;i++) {
            // lfnBuffer is big-endian, so each character's two bytes are swapped to little-endian
            // on disk.
            buffer[pos+(i<<1)]   = lfnBuffer[len+(i<<1)+1];
            buffer[pos+(i<<1)+1] = lfnBuffer[len+(i<<1)];
          }
          pos+=10;
          // 0x0F is the attribute value readEntry tests to recognise a long-name record.
          buffer[pos++] = 0x0F;
          ntReserved = 0;
          buffer[pos++] = ntReserved;
          // checksum of the short name
          int cksum = 0;
          for (int i=0;i<11;i++) {
            cksum = (((cksum&1)>0 ? 0x80 : 0) + (cksum>>1) + shortName[i]) & 0xFF;
          }
          buffer[pos++] = (byte)cksum;
          for (int i=0;i<6;i++) {
            buffer[pos+(i<<1)]   = lfnBuffer[len+10+(i<<1)+1];
            buffer[pos+(i<<1)+1] = lfnBuffer[len+10+(i<<1)];
          }
          pos+=12;
          // The cluster field of a long-name record is always zero.
          SysUtil.writeShortLE(buffer,pos,0);
          pos+=2;
          for (int i=0;i<2;i++) {
            buffer[pos+(i<<1)]   = lfnBuffer[len+10+12+(i<<1)+1];
            buffer[pos+(i<<1)+1] = lfnBuffer[len+10+12+(i<<1)];
          }
          pos+=4;
          lfnRemaining-=26;
        }
        return pos;
    }
    
    /**
     * Decodes one long-name record into lfnBuffer at (sequence-1)*26, swapping bytes back to
     * big-endian; each run stops at a 0x0000 or all-ones character. Only sequence 1 builds
     * longName, so the other records must reach this instance first, as they do in disk order.
     */
    private int readLongName(byte buffer[],int pos) {
        int result = RESULT_OK;
        
        byte contByte     = buffer[pos];
        pos++;
        if ((contByte&0x40)>0) {
          contByte &= ~0x40; // strip the last lfn entry flag
        }
        
        byte next = (byte)(contByte-1);
        int offset = next*26;
        // A sequence of 0, or one whose slot would pass the buffer end, is ignored without error.
        if (next<0 || offset+26>lfnBuffer.length) {
          return result;
        }
        int next2 = 0;
        int len = 0;
        
        for (int i=0;i<5;i++) {
          int c = SysUtil.readShortLE(buffer,pos+(i<<1));
          if (c==0 || c==-1 || c==65535) {
            break;
          }
          lfnBuffer[next2+offset+(i<<1)]   = buffer[pos+(i<<1)+1];
          lfnBuffer[next2+offset+(i<<1)+1] = buffer[pos+(i<<1)];
          lfnLength+=2;
          len+=2;
        }
        pos+=10;
        // attributes takes the long-name flag 0x0F here, and clusterLow below takes the record's
        // cluster field.
        this.attributes = buffer[pos];
        pos++;
        ntReserved = buffer[pos++];
        pos++; // skip the checksum
        next2 = len;
        int i;
        for (i=0;i<6;i++) {
          int c = SysUtil.readShortLE(buffer,pos+(i<<1));
          if (c==0 || c==-1 || c==65535) {
            break;
          }
          lfnBuffer[next2+offset+(i<<1)]   = buffer[pos+(i<<1)+1];
          lfnBuffer[next2+offset+(i<<1)+1] = buffer[pos+(i<<1)];
          lfnLength+=2;
        }
        len+=(i<<1);
        pos+=12;
        int cst = SysUtil.readShortLE(buffer,pos);
        this.clusterLow = cst;
        pos+=2;
        next2 = len;
        for (i=0;i<2;i++) {
          int c = SysUtil.readShortLE(buffer,pos+(i<<1));
          if (c==0 || c==-1 || c==65535) {
            break;
          }
          lfnBuffer[next2+offset+(i<<1)]   = buffer[pos+(i<<1)+1];
          lfnBuffer[next2+offset+(i<<1)+1] = buffer[pos+(i<<1)];
          lfnLength+=2;
        }
        // readEntry copied the sequence byte into shortName; this replaces it with a space.
        shortName[0] = 0x20;
        try {
          if (next==0) {
            longName = new String(lfnBuffer,0,Math.min(lfnLength,lfnBuffer.length),"UTF-16");
          }
        }
        catch (UnsupportedEncodingException ex) {
        }
        return result;
    }
    
    public static boolean isUsed(byte shortName[]) {
        // First byte 0 or 0xE5 marks a slot as unused.
        if (shortName[0]==0 || shortName[0]==(byte)0xE5) {
            return false;
        }
        return true;
    }

    /**
     * Reads one 32-byte record at pos: a used record with attributes 0x0F goes to readLongName,
     * any other is parsed as a short record. Returns -1 for a null buffer, otherwise
     * readLongName's value or RESULT_SHORT.
     */
    public int readEntry(byte buffer[],int pos) {
        int entry = pos;
        
        if (buffer==null) {
          return -1;
        }
        System.arraycopy(buffer,pos,shortName,0,shortName.length);
        attributes = buffer[pos+shortName.length];
        if (isUsed(shortName) && attributes==0x0F) {
          shortNameOnly = false;
          return readLongName(buffer,pos);
        }
        else {
          System.arraycopy(buffer,pos,shortName,0,shortName.length);
          pos+=shortName.length;
          attributes = buffer[pos++];
          createTimeTenths = buffer[pos++];
          createTimeFine = buffer[pos++];
          createTime = SysUtil.readShortLE(buffer, pos);
          pos+=2;
          createDate = SysUtil.readShortLE(buffer, pos);
          pos+=2;
          lastAccessDate = SysUtil.readShortLE(buffer, pos);
          pos+=2;
          clusterHigh = SysUtil.readShortLE(buffer, pos);
          pos+=2;
          writeTime = SysUtil.readShortLE(buffer, pos);
          pos+=2;
          writeDate = SysUtil.readShortLE(buffer, pos);
          pos+=2;
          clusterLow = SysUtil.readShortLE(buffer, pos);
          pos+=2;
          fileSize = SysUtil.readIntLE(buffer, pos);
          pos+=4;
          // Reverses the 5-for-0xE5 substitution made by packShortEntry.
          if (shortName[0]==5) {
            shortName[0] = (byte)0xE5;
          }
          dosName = new String(shortName);
        }
        int consumed = pos - entry;
        
        if ((shortName[0]==0)||(shortName[0]==(byte)0xE5)) {
          return RESULT_SHORT;
        }
        // After a long name was read into this instance, the alias's number seeds tildeSeq so new
        // aliases continue from it.
        if (!shortNameOnly) {
          int n = parseTildeNumber(dosName);
          if (n>1000) {
            n = parseTildeNumber(dosName);
          }
          if (n>0) {
            tildeSeq = n;
          }
        }
        return RESULT_SHORT;
    }

    /**
     * Reads digits after the last '~' up to index 7, e.g. "LONGF~12TXT" gives 12; returns -1 when
     * there is no '~' after index 0 or no digit follows.
     */
    private static int parseTildeNumber(String name) {
        int n;
        int i = name.lastIndexOf('~');
        if (i>0) {
          String numstr = "";
          i++;
          while (i<8) {
            char c = name.charAt(i++);
            if (c>='0'&&c<='9') {
              numstr+=c;
            }
            else {
              break;
            }
          }
          if (!numstr.equals("")) {
            try {
              n = Integer.parseInt(numstr);                
            }
            catch (NumberFormatException ex) {
              n=-1;
            }
          }
          else {
            n=-1;
          }
        }
        else {
          n = -1;
        }
        return n;
    }
    
    /**
     * Volume labels never match. Short entries compare the padded, upper-cased 11-byte form of
     * name with shortName, so "readme.txt" matches "README  TXT" and non-8.3 names never match;
     * long entries compare UTF-16 bytes with lfnBuffer, so case must agree.
     */
    public boolean matchesName(String name) {
        if (this.attributes==(byte)0x08) { // volume label
          return false;
        }
        byte bnames[] = name.getBytes();
        byte names[]; 
        int nchars;

        if (shortNameOnly) {
          names  = shortName;
          nchars = shortName.length;
          if (!isValidShortName(name)) {
             return false;
          }
          if (name.equals("\\")) {
             bnames = name.getBytes();
          }
          else {
           name = isValidShortName(name) ? toShortPath(name) : 
                                           toShortName(name);
           bnames = name.getBytes();
          }
        }
        else {
          names = lfnBuffer;
          nchars = lfnLength;
          try {
            bnames = name.getBytes("UTF-16");
            byte b[] = new byte[bnames.length-2];
            System.arraycopy(bnames,2,b,0,bnames.length-2);
            bnames = b;
          }
          catch (UnsupportedEncodingException ex) {
          }
        }
        if (bnames.length !=  nchars) {
            return false;
        }
        long namesLen = Math.min(bnames.length,nchars);
        for (int i=0;i<(int)namesLen;i++) {
          if (bnames[i]!=names[i]) {
            return false;
          }
        }
        return true;
    }

    private static int toDosDate(Calendar cal) {
        // Years since 1980 fill bits 9-15, month 1-12 (Calendar months start at 0) bits 5-8, day
        // bits 0-4; e.g. year field 20, month 3, day 15 give 10240+96+15 = 10351.
        int d = ( ((cal.get(Calendar.YEAR) - 1980) & 0x7f) << 9 ) |
                ( ((cal.get(Calendar.MONTH) + 1) & 0x0f) << 5 ) |
                ( (cal.get(Calendar.DAY_OF_MONTH) & 0x1f) );
        return d & 0xffff;
    }

    private static int toDosTime(Calendar cal) {
        // DOS time stores the seconds in 2-second units
        int t =   ( (cal.get(Calendar.SECOND) / 2 ) & 0x1f ) |
                  ( ((cal.get(Calendar.MINUTE)) & 0x3f ) << 5 ) |
                  ( ( (cal.get(Calendar.HOUR_OF_DAY)) & 0x1f) << 11   );
        return t & 0xffff;
    }

    /**
     * This function will check to see if the passed time of a change actually
     * represents a change in the file system. The two timestamps are compared
     * in DOS format, i.e. with a granularity of 2 seconds.
     *
     * @param    date    The time (in ms) to check for changes
     * @return    true if a change did happen, false otherwise
     */
    final boolean hasChanged(long date) {
        // Uses the default time zone, so a time within the same 2-second step as the stored write
        // time counts as unchanged.
        Calendar cal = Calendar.getInstance();

        cal.setTime(new Date(date));
        int d = toDosDate(cal);
        int t = toDosTime(cal);
        if (d!=writeDate || t!=writeTime) {
          return true;
        }
        return false;
    }

    /**
     * This function sets the Access/Create/Modified time and date of the entry.
     * These modified parameters of the Directory Entry will be set based on
     * the specified time.
     *
     * @param    type    TIME_CREATE or TIME_WRITE
     * @param    date    The time (in ms) to set the entry to, 0 for the current time
     */
    public void setTimestamp(int type,long date) {
        Calendar cal = Calendar.getInstance();

        if (date!=0) {
          cal.setTime(new Date(date));
        }
        // lastAccessDate is set for every type, TIME_ACCESS included; TIME_CREATE also sets the
        // write fields, and createTimeTenths is left as it was.
        lastAccessDate = toDosDate(cal);
        int t = toDosTime(cal);
        if (type==TIME_CREATE) {
          createDate = lastAccessDate;
          createTime = t;
          createTimeFine = 0;
          writeDate = lastAccessDate;
          writeTime = t;
        }
        if (type==TIME_WRITE) {
          writeDate = lastAccessDate;
          writeTime = t;
        }
    }


    public static int getArchiveFlag() {
       return 0x20;
    }

    /**
     * Drops spaces, dots and invalidChars, then cuts to len bytes in the default charset, e.g.
     * ("my file.v2", 8) gives "myfilev2".
     */
    private static String sanitizeName(String s,int len) {
        String result = "";
        char c;

        for (int i=0;i<s.length();i++) {
          c = s.charAt(i);
          if (c==' ' || c=='.') {
            continue;
          }
          int j;
          for (j=0;j<invalidChars.length;j++) {
            if (c==invalidChars[j]) {
               break;
            }
          }
          if (j==invalidChars.length) {
            result+=c;
          }
        }
        if (result.getBytes().length>len) {
          result = new String(result.getBytes(),0,len);
        }
        return result;
    }

    /**
     * Splits at the last dot (a leading dot stays in the name), sanitizes to 8 and 3 characters
     * and uses "a" when nothing is left, e.g. "+++.txt" gives "a.txt".
     */
    private static String toShortName(String path) {
        if (path.equals("\\")) {
           return path;
        }
        String name = getFileName(path);
        String sname;
        String ext="";
        int  p = name.lastIndexOf('.');
        if (p>0) {
          sname = sanitizeName(name.substring(0,p),8);
          ext   = sanitizeName(name.substring(p+1),3);
        }
        else {
          sname = sanitizeName(name,8);
        }
        if (sname.equals("")) {
          sname = "a";
        }
        if (!ext.equals("")) {
          sname += "."+ext;
        }
        return sname;
    }

    /**
     * Besides "." and "..", requires at most 12 bytes, characters up to 0xFF, at most one dot at
     * index 8 or earlier, none of invalidChars, and at most 3 extension bytes or 8 bytes with no
     * dot; lowercase passes and is upper-cased later.
     */
    private static boolean isValidShortName(String name) {
        name = getFileName(name);
        if (name.equals(".")) {
           return true;
        }
        if (name.equals("..")) {
           return true;
        }
        int nbytes = name.getBytes().length;
        name = name.trim();
        if (nbytes>12) {
          return false;
        }
        char carray[] = name.toCharArray();
        for (int i=0;i<carray.length;i++ ) {
          if (carray[i]>(char)0xFF || carray[i]<0) {
            return false;
          }
        }
        int first = name.indexOf('.');
        int last  = name.lastIndexOf('.');
        if (first!=last) {
          return false;
        }
        if (first>8) {
          return false;
        }
        for (int j=0;j<invalidChars.length;j++) {
          if (name.indexOf(invalidChars[j])>=0) {
            return false;
          }
        }
        if (last>=0) {
          if (nbytes-(last+1)>3) {
            return false;
          }
        }
        else {
          if (nbytes>8) {
            return false;
          }
        }
        return true;
    }

    /**
     * Pads with spaces to n bytes in the default charset; null or empty gives n spaces and longer
     * strings come back unchanged.
     */
    private static String padRight(String s,int n) {
        String result = s;
        int slen = 0;
        if (result==null || result.equals("")) {
          result = "";
        }
        else {
          slen = result.getBytes().length;
        }
        for (int i=slen;i<n;i++) {
          result+=" ";
        }
        return result;
    }

    /**
     * Builds the dotless 11-character upper-case form: "." and ".." are padded to 11, otherwise
     * the part before the last dot to 8 and the extension to 3, e.g. "a.b" gives A, 7 spaces, B, 2
     * spaces.
     */
    private static String toPaddedName(String filename) {
        filename   = filename.toUpperCase();
        String[] displayname = new String[2];
        String sname;
        if (filename.equals(".") || filename.equals("..")) {
           int len = filename.length();
           for (int i=len;i<11;i++) {
             filename+=" ";
           }
           return filename;
        }
        int p = filename.lastIndexOf('.');
        if (p<0) {
          displayname[0] = filename;
          displayname[1] = null;
        }
        else {
          displayname[0] = filename.substring(0,p);
          displayname[1] = filename.substring(p+1,filename.length());
        }
        sname = padRight(displayname[0],8);
        sname = sname + padRight(displayname[1],3);
        return sname;
    }

    private static String toShortPath(String path) {
      int i;
      String shortpath;
      String separator = "\\";
        
      if (path.equals(separator)) {
        return path;
      }
      // The regex made from two backslashes matches one literal backslash; a leading backslash
      // leaves an empty element 0, which the loop skips, so multi-part paths are expected to start
      // with one.
      String temp[] = path.split("\\"+separator);
      if (temp==null) {
        return null;
      }
      if (temp.length==1) {
        return toPaddedName(temp[0]);
      }
      shortpath = separator;
      for (i=1;i<(temp.length-1);i++) {
        String sname = toPaddedName(temp[i]);
        shortpath+=sname;
        shortpath+=separator;
      }
      temp[i] = toPaddedName(temp[i]);
      shortpath += temp[i];
      return shortpath;
    }

    /**
     * Returns null without a backslash, "\\" for a top-level entry, else the text before the last
     * backslash, e.g. "\\a\\b" gives "\\a".
     */
    public static String getParentPath(String path) {
        int p = path.lastIndexOf('\\');
        if (p<0) {
           return null;
        }
        if (p==0) {
           return path.substring(0,1);
        }
        else {
           return path.substring(0,p);
        }
    }

    public static String getFileName(String path) {
        // lastIndexOf gives -1 without a backslash, so the whole path is returned.
        int i  = path.lastIndexOf('\\');
        return path.substring(i+1,path.length());
    }
    
    /**
     * Built once, stamped with the time of first use and attribute 0x10; every caller gets the
     * same instance and sees changes made to it.
     */
    public static DirEntry getDotEntry() {
      if (dotEntry==null) {
        dotEntry = new DirEntry();
        dotEntry.setName(".");
        dotEntry.setTimestamp(TIME_CREATE,0);
        dotEntry.attributes = 0x10;
      }
      return dotEntry;
    }
    
    public static DirEntry getDotDotEntry() {
      if (dotDotEntry==null) {
        dotDotEntry = new DirEntry();
        dotDotEntry.setName("..");
        dotDotEntry.setTimestamp(TIME_CREATE,0);
        dotDotEntry.attributes = 0x10;
      }
      return dotDotEntry;
    }
}
