/*
 * Frames a command payload as start byte 2, a length byte, the payload and a two-byte checksum,
 * and keeps the payload bytes at positions 2 and 4 as opcodes.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.List;

public class RSM_Command {
    public int[] TxPacket;
    public byte rsmOpcode;
    public byte flashOpcode;
 
    public RSM_Command(List<Byte> temp)
    {
        TxPacket = FormatPacket(temp);
        rsmOpcode = temp.get(2);
        flashOpcode = temp.get(4);
    }

    private int[] FormatPacket(List<Byte> packetIN)
    {
        List<Byte> packet = new ArrayList<Byte>();

        int sum = 0;
        byte sop = (byte)2;
        packet.add(sop);

        // The checksum covers the size byte and payload, not the start byte
        byte size = (byte)(packetIN.size() + 1);
        packet.add(size);
        sum += (size & 0xff);

        for (byte data : packetIN)
        {
            sum += (data & 0xff);
            packet.add(data);
        }

        // Two's complement of the 16-bit sum, high byte first: payload {1,2} gives size 3, sum 6,
        // checksum 0xFFFA.
        sum = ((~sum) & 0xffff) + 1;
        packet.add((byte)( sum >> 8));
        packet.add((byte)(sum & 0xff));

        int[] intPackets = new int[packet.size()] ;
        for(int i=0; i < packet.size() ; i++)
            intPackets[i] = (int)((packet.get(i)) & 0xff);

        return intPackets;
    }


}
