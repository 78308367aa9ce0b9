package alvodor.channel;

public final class ChannelPacket {

    public byte[] input;
    public int inputOffset;
    public int inputLength;
    public byte[] output;
    public int outputLength;
    public int streamId;
    public int sequence;
}
