/*
 * Loads a binary file into memory, splits it into length-prefixed records after an 8-byte header,
 * checks a 2-byte big-endian CRC, and wraps each record as an RSM_Command in Packets. The
 * constructor calls initialize, which fills bytesRead and then calls FinalRecords, which calls
 * ParseRecords. ParseRecords also sets ProductId, ReleaseLevel and crc and fills FileContent as it
 * goes. A missing file or a read error is printed rather than thrown, which leaves Packets null; a
 * CRC mismatch leaves Packets empty.
 */
package com.zebra.rfid.api3;

import android.os.Build;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class DatFileParser {
    /**
     * Bytes fed to the CRC check, in order: both header fields, each length byte, three zeros in
     * place of each record's padding, and each payload. The zero terminator byte is included, but
     * the stored CRC bytes are not.
     */
    private final List<Byte> FileContent = new ArrayList<>();
    public String ProductId;
    public String ReleaseLevel;
    private int fileLength;
    /**
     * CRC read big-endian from the two bytes after the zero terminator; ParseRecords compares it
     * with the computed value.
     */
    public int crc;

    byte[] bytesRead;
    public List<RSM_Command> Packets;
    public int numPackets;
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(DatFileParser.class.toString());

    public DatFileParser(String filename){
            // If the file is missing, initialize is skipped, so Packets stays null and numPackets
            // stays 0.
            if (isFilenameValid(filename)){
            try {
                initialize(filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The exception is created only so its stack trace is printed; the constructor still
            // returns normally.
            try {
                throw new FileNotFoundException("This file was not found.");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isFilenameValid(String filename){
        File file = new File(filename);
        if (file.exists()) {
           return true;
        } else {
            return false;
        }
    }

    public void initialize (String filename) throws IOException {
        File f  = new File(filename);
        // Files.readAllBytes needs API level 26 (O). Older devices size the buffer from
        // File.length and fill it with readFully, which throws EOFException if fewer bytes arrive.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            bytesRead = Files.readAllBytes(f.toPath());
        } else {
            bytesRead = new byte[(int) f.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try {
                in.readFully(bytesRead);
            } finally {
                in.close();
            }
        }
        // Must run after bytesRead is filled, because ParseRecords reads only from that array.
        Packets = FinalRecords();
    }

    private  List<List<Byte>>  ParseRecords() throws IOException {
        List<List<Byte>> records = new ArrayList<>();
        fileLength = bytesRead.length;
        final int header_len = 4;
        int currentPosition = 0;

        byte[] productId = new byte[header_len];
        for (int i = 0; i < productId.length; i++) {
            productId[i] = bytesRead[currentPosition];
            currentPosition++;
        }
        for (byte b : productId) {
            FileContent.add(b);
        }
        // Each header field is four bytes, decoded with the platform default charset.
        ProductId = new String(productId);
        byte[] releaseLevel = new byte[header_len];
        int pos = 0;
        while (pos < releaseLevel.length) {
            releaseLevel[pos] = bytesRead[currentPosition];
            pos++;
            currentPosition++;
        }
        for (byte b : releaseLevel) {
            FileContent.add(b);
        }
        ReleaseLevel = new String(releaseLevel);

        // Each record: length byte, 3 padding bytes, payload; a zero length marks the trailing 2-byte CRC
        for(int k=8; k<fileLength; k++){
            // The loop counter k only caps the number of iterations; the read position comes from
            // currentPosition. The byte is signed, so 0x90 gives -112 here, which is still
            // nonzero.
            int length = bytesRead[currentPosition];
            currentPosition++;
            FileContent.add((byte) length);

            if(length != 0){
                // The three padding bytes in the file are skipped, but the CRC is computed as if
                // they were zero, whatever the file holds.
                for (int i = 0; i < 3; i++) {
                    FileContent.add((byte) 0x00);
                }
                currentPosition = 3 + currentPosition;
                // Masking restores the unsigned size: -112 becomes 144 payload bytes, so records
                // hold 1 to 255 bytes.
                byte[] packet = new byte[length&0xFF];
                for (int i = 0; i < packet.length; i++) {
                    packet[i] = bytesRead[currentPosition];
                    currentPosition++;
                }
                List<Byte> bytes = new ArrayList<>();
                for (int i = 0; i < packet.length; i++) {
                    FileContent.add(packet[i]);
                    bytes.add(packet[i]);
                }
                records.add(bytes);
            }
            else {
                // Example: trailing bytes 0x12 0xAB become the hex string "12ab", so crc is 4779.
                byte[] filecrc = new byte[2];
                int counter = 0;
                while (counter < filecrc.length){
                    filecrc[counter] = bytesRead[currentPosition];
                    currentPosition++;
                    counter++;
                }
             crc = (int) Long.parseLong(encodeHexString(filecrc), 16);
                // Parsing stops at the first zero length; any bytes after the CRC are ignored.
                break;
            }

        }

        // On a mismatch the IOException drops every record; FinalRecords catches it.
        int calculated_crc = new DatFileUtils().ComputeCRC(FileContent);
        if(crc != calculated_crc){
            throw new IOException("CRC values do not match: File:"+ crc +" Calculated: "+ calculated_crc);
        }
        return records;
    }

    private static String ByteArrayToString(byte[] bArray)
    {
        StringBuilder sb = new StringBuilder(bArray.length * 2);
        for(byte b: bArray) sb.append(String.format("{0%02x}", b));
        return sb.toString();
    }

    public String encodeHexString(byte[] byteArray) {
        StringBuffer hexStringBuffer = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            hexStringBuffer.append(byteToHex(byteArray[i]));
        }
        return hexStringBuffer.toString();
    }

    public String byteToHex(byte num) {
        char[] hexDigits = new char[2];
        // The shift sign-extends, and the mask keeps only the high nibble. For byte -1 (0xFF) it
        // gives 15, so the result is "ff". Character.forDigit returns lowercase letters.
        hexDigits[0] = Character.forDigit((num >> 4) & 0xF, 16);
        hexDigits[1] = Character.forDigit((num & 0xF), 16);
        return new String(hexDigits);
    }

    private List<RSM_Command> FinalRecords(){
        List<List<Byte>> records = null;
        List<RSM_Command> packets = new ArrayList<>();
        try{
            // A CRC mismatch is logged as a warning, and the empty list below makes Packets empty
            // and numPackets 0.
            records = ParseRecords();
        }catch (IOException e){
            e.printStackTrace();
            LOGGER.log(Level.WARNING, e.getMessage());
        }
        if (records == null) {
            records = new ArrayList<>();
        }

        for(List<Byte> record : records){
            byte packetNumber = record.get(4);
            RSM_Command RSM_CommandToBeAdded = new RSM_Command(record);
            packets.add(RSM_CommandToBeAdded);
        }
        numPackets = packets.size();
        LOGGER.log(Level.INFO,"numPackets Size: "+ numPackets);
        return packets;
    }


}
