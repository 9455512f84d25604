import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The settings, kept as one record of the record store "settings". Slot 2 is the difficulty,
 * 3 the lives and 4 the speed, each as the index of the chosen option.
 */
public final class SaveData
{
    private static SaveData instance;
    private int[] values = { 0, 0, 1, 0, 3 };

    public static SaveData getInstance()
    {
        if (instance == null)
        {
            instance = new SaveData();
        }
        return instance;
    }

    /**
     * A missing or unreadable record leaves the defaults.
     */
    private SaveData()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() > 0)
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < values.length; i++)
                {
                    values[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final int readInt(int slot)
    {
        return values[slot];
    }

    /**
     * Stores the value and writes the whole record at once.
     */
    public final void writeInt(int slot, int value)
    {
        values[slot] = value;
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < values.length; i++)
            {
                out.writeInt(values[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() > 0)
            {
                store.setRecord(1, data, 0, data.length);
            }
            else
            {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
