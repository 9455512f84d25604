/*
 * Keeps one shared table of team logos: numeric ids, flags, labels and display names are parsed
 * from string tables, and the images come from one packed resource. The static instance is created
 * when the class initialises, and the constructor parses the rows and then loads the images. The
 * image array is static and is filled only once, so later calls to getLogos or getLogo reuse it.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class LogoCatalog
{
    public static Image[] logos;
    private int logoCount;
    public String[] logoNames;
    public String[] logoLabels;
    private int[] logoFlags;
    private int[] logoIds;
    private static LogoCatalog instance = getInstance();
    /**
     * A permutation of 0 to 31 that gives the array slot for each blob in file order. The first
     * blob goes to slot 24 and the second to slot 0.
     */
    private byte[] logoOrder = { 24, 
        0, 4, 8, 21, 6, 2, 3, 14, 19, 23, 30, 17, 20, 1, 10, 22, 7, 31, 
        12, 5, 15, 13, 9, 25, 16, 26, 18, 11, 29, 27, 28 };

    public static LogoCatalog getInstance()
    {
        if (instance == null)
        {
            instance = new LogoCatalog();
        }
        return instance;
    }

    public static void reloadNames()
    {
        getInstance().reloadLabels();
    }

    private LogoCatalog()
    {
    	try
    	{
    	// Row i of the names table must line up with row i of the table in rows[21].
    	String[][] names = ImageLoader.parseRows( '\t', '\n', Strings.rows[24]);
       	    	
    	String[][] rows = ImageLoader.parseRows( '\t', '\n', Strings.rows[21]);
		logoCount = rows.length;
	
		this.logoNames = new String[logoCount];
		this.logoLabels = new String[logoCount];
		this.logoFlags = new int[logoCount];
		this.logoIds = new int[logoCount];
    	
		for (int i = 0; i < logoCount; i++)
		{
			// Columns of each row are id, flags and label, all split on tabs.
			this.logoIds[i] = Integer.parseInt(rows[i][0]);
			this.logoFlags[i] = Integer.parseInt(rows[i][1]);
			this.logoLabels[i] = rows[i][2];
			this.logoNames[i] = names[i][0];
		}
		    }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        loadLogos();
    }

    private void reloadLabels()
    {
        SaveData cfg = SaveData.getInstance();
        // Only the display names are re-read. The count, ids, flags and labels keep their
        // constructor values.
        String[][] rows = ImageLoader.parseRows( '\t', '\n', Strings.rows[24]);
        logoNames = new String[logoCount];
        for (int i = 0; i < logoCount; i++)
        {
            logoNames[i] = rows[i][0];
        }
    }

    private void loadLogos()
    {
        if (logos != null)
        {
            return;
        }
        logos = new Image[logoCount];
        byte[] data = null;
        try
        {
			InputStream in = getClass().getResourceAsStream("/const_graph/logos.png");
            
            data = new byte[in.available()];
            new DataInputStream(in).readFully(data);
            in.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        int offset = 0;

        // each logo is stored as a one-byte length followed by its PNG data
        for (int i = 0; i < 32; i++)
        {
            // The length is one unsigned byte, so each logo's PNG data is at most 255 bytes.
            int size = data[(offset++)] & 255;
            
            // Exactly 32 blobs are read whatever logoCount is, so the target slots need a logos
            // array of at least 32 entries.
            logos[logoOrder[i]] = Image.createImage(data, offset, size);
            offset += size;
        }

        System.gc();
    }

    public final Image[] getLogos()
    {
        if (logos == null)
        {
            loadLogos();
        }
        return logos;
    }

    public final Image getLogo(int index)
    {
        if (logos == null)
        {
            loadLogos();
        }
        return logos[index];
    }
}
