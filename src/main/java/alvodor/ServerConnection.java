/*
 * Runs a framed binary protocol over one TCP socket on its own thread, serving block reads and
 * writes for the virtual devices held by TransferManager. connect must run before start, because
 * run reads from the stream that connect opens. Every frame is a 4-byte length followed by a body
 * whose first two bytes name a channel: 0 carries plain commands, and 1 carries packets wrapped by
 * the ChannelMultiplexer. Outgoing frames go through send, which wraps them onto channel 1 when
 * the multiplexer has channel 3 enabled and writes them raw otherwise.
 */
package alvodor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.logging.Level;

import alvodor.channel.ChannelMultiplexer;
import alvodor.channel.ChannelPacket;

public class ServerConnection extends Thread
{
    private String host;
    private int port;
    private Socket socket;
    private BufferedStreamReader input;
    private DataOutputStream output;
    private byte readBuffer[];
    private ChannelMultiplexer encoder;
    private TransferManager virtualDevices;

    ServerConnection(TransferManager vd, ChannelMultiplexer outgoingChannel)
    {
        readBuffer = null;
        encoder = null;
        encoder = new ChannelMultiplexer(outgoingChannel);
        virtualDevices = vd;
        setPriority(7);
    }

    final void disconnect()
    {
        if(output == null)
            return;
        try
        {
            output.close();
            socket.close();
            input = null;
            output = null;
            socket = null;
        }
        catch(IOException ioEx)
        {
            ServerConnection.class.getName();
            Level level = Level.SEVERE;
        }
    }

    final int connect(String address, int port)
        throws IOException
    {
        host = address;
        this.port = port;
        socket = new Socket(host, this.port);
        input = new BufferedStreamReader(new DataInputStream(socket.getInputStream()));
        output = new DataOutputStream(socket.getOutputStream());
        // The server's first int is returned to the caller as the result of connect.
        return input.readInt();
    }

    final void sendKeepAlive()
    {
        if(output == null)
            return;
        // Bytes 0-3 hold the body length 9, 4-5 channel 0, 6-7 message 1, and 8 zero; the 13 bytes
        // sent are the 4-byte length plus that 9-byte body.
        byte data[] = new byte[16];
        SysUtil.writeShortBE(data, 4, 0);
        SysUtil.writeShortBE(data, 6, 1);
        SysUtil.writeIntBE(data, 0, 9);
        data[8] = 0;
        try
        {
            send(data, 0, 13);
        }
        catch(Exception ev) { }
    }

    private void sendCommand(int device, byte data[], int offset, int length)
    {
        // Same layout as a keep-alive but with message 4, the device number at bytes 13-14 and the
        // payload from byte 15. The length field 11 + length counts everything after the first 4
        // bytes, e.g. a 512-byte reply goes out as 527 bytes.
        int packetSize = 256 + length;
        byte buffer[] = new byte[packetSize];
        SysUtil.writeShortBE(buffer, 4, 0);
        SysUtil.writeShortBE(buffer, 6, 4);
        buffer[8] = 0;
        SysUtil.writeShortBE(buffer, 13, device);
        SysUtil.writeIntBE(buffer, 0, 11 + length);
        try
        {
            System.arraycopy(data, offset, buffer, 15, length);
            packetSize = 15 + length;
            send(buffer, 0, packetSize);
        }
        catch(Exception extEx) { }
    }

    final void send(byte data[], int offset, int length)
        throws IOException
    {
        if(encoder.isEnabled(3))
        {
            ChannelPacket req = new ChannelPacket();
            req.input = data;
            req.inputLength = length;
            req.inputOffset = 0;
            if(encoder.wrap(3, req) != null)
            {
                // The 14-byte header mirrors what run parses on channel 1: length 10 +
                // outputLength covers channel (2), streamId (4), sequence (4) and the wrapped
                // bytes. When wrap returns null, nothing is written.
                byte buffer[] = new byte[20];
                SysUtil.writeIntBE(buffer, 0, 10 + req.outputLength);
                SysUtil.writeShortBE(buffer, 4, 1);
                SysUtil.writeIntBE(buffer, 6, req.streamId);
                SysUtil.writeIntBE(buffer, 10, req.sequence);
                output.write(buffer, 0, 14);
                output.write(req.output, 0, req.outputLength);
            }
        } else
        {
            output.write(data, 0, length);
        }
    }

    public void run()
    {
        ServerConnection other = this;
        readBuffer = new byte[524288];
        // The loop only ends when an IOException, such as the socket closing, escapes a read; it
        // is caught here and the thread finishes.
        try
        {
            do
            {
                // readBuffer is reused for every frame, so anything taken from it must be used
                // before the next read.
                int length = input.readInt();
                input.readBytes(readBuffer, 0, length);
                SysUtil.noop();
                int channel = SysUtil.readShortBE(readBuffer, 0);
                length -= 2;
                if(channel == 1)
                {
                    ChannelPacket data = new ChannelPacket();
                    data.streamId = SysUtil.readIntBE(readBuffer, 2);
                    length -= 4;
                    data.sequence = SysUtil.readIntBE(readBuffer, 6);
                    length -= 4;
                    data.inputLength = length;
                    data.inputOffset = 10;
                    data.input = readBuffer;
                    // Decoded bytes are handed back to the input reader, and the loop goes on to
                    // the next readInt.
                    byte response[] = other.encoder.unwrap(data);
                    if(response != null)
                    {
                        other.input.bufferBytes(data.output, 0, data.outputLength);
                        continue;
                    }
                    continue;
                }
                if(channel != 0)
                    continue;
                // Channel 0 body: channel (0-1), message id (2-3), five skipped bytes (4-8),
                // device (9-10), then arguments from byte 11. length ends as the body size minus
                // 11, e.g. a 20-byte body leaves 9 bytes for writeBlock.
                int offset = 2;
                int messageId = SysUtil.readShortBE(readBuffer, offset);
                offset += 2;
                length -= 2;
                offset += 5;
                length -= 5;
                int deviceId = SysUtil.readShortBE(readBuffer, offset);
                offset += 2;
                length -= 2;
                BlockData result;
                switch(messageId)
                {
                case 2:
                    // Message 2 asks for readLength bytes at readOffset and is answered through
                    // sendCommand; a null BlockData sends nothing.
                    int readOffset = SysUtil.readIntBE(readBuffer, offset);
                    offset += 4;
                    int readLength = SysUtil.readIntBE(readBuffer, offset);
                    if((result = other.virtualDevices.readBlocks(deviceId, readOffset, readLength)) == null)
                        break;
                    other.sendCommand(deviceId, result.data, 0, result.length);
                    break;

                case 3:
                    int writeOffset = SysUtil.readIntBE(readBuffer, offset);
                    offset += 4;
                    int writeLength = SysUtil.readIntBE(readBuffer, offset);
                    other.virtualDevices.beginWrite(deviceId, writeOffset, writeLength);
                    break;

                case 4:
                    other.virtualDevices.writeBlock(readBuffer, offset, length);
                    break;
                }
            } while(true);
        }
        catch(IOException ioEx) { }
    }
}
