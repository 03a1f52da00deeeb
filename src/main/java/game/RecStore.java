/*
 * Keeps a game's saved strings and integers, plus a hiscore table, in one MIDP record store and
 * holds every value in memory. The constructor opens the store, fills it with starting records if
 * it has too few, and then reads each record into the arrays. saveInt and saveString only change
 * the in-memory value and set a dirty flag, and save writes back just the flagged records. Records
 * follow a fixed layout from ID 1: hiscore names, hiscore scores, strings, then ints, each stored
 * as the bytes of its text. Dirty flag k therefore belongs to record k+1.
 */
package game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecStore {
	public String sHiscore[] = new String[iNofHiscores];
	public int iHiscore[] = new int[iNofHiscores];
	public static final int iNofHiscores = 0;

	public static final int iNofStrings = 28;
	public static final int iNofInts = 35;
	private String sStrings[] = new String[iNofStrings];
	private int iInts[] = new int[iNofInts];
	
	private RecordStore store = null;

	private static final String sName = "QFA";
	/**
	 * With the current constants the layout needs 0*2+28+35 = 63 records.
	 */
	private static final int iNofRecs = iNofHiscores * 2 + iNofStrings + iNofInts;
	private boolean bDirty[] = new boolean[iNofRecs];
	
	public RecStore() {
		for (int i=0; i<iNofRecs; i++)
			bDirty[i] = false;
		
		try {
			store = RecordStore.openRecordStore(sName, true);
			
			// -- First Launch? --									
			if (store.getNumRecords() < iNofRecs) {
				// create records
				int iRecNo = 0;
				byte[] data = "0".getBytes();
				for (int i = 0; i <= iNofRecs; i++)
					store.addRecord(data, 0, data.length);

				// default hiscores
				for (int i=0; i<iNofHiscores; i++)
					save(++iRecNo, "AAA");
				
				// save zero's
				for (int i = 0; i < iNofInts; i++)
					saveInt(i, 0);

				// save to disk
				save();
				
			}
		} catch (Exception e) { System.out.println("RecStore Exception (cnstrctr):"+e); }
		if (store == null)
			return;

		// -- load records --
		int iRecNo = 1;
		// hiscores
		for (int i=0; i<iNofHiscores; i++)
			sHiscore[i] = sLoad(iRecNo++);
		for (int i=0; i<iNofHiscores; i++)
			iHiscore[i] = iLoad(iRecNo++);

		// Strings
		for (int i = 0; i < iNofStrings; i++)
			sStrings[i] = sLoad(iRecNo++);
		// Ints
		for (int i = 0; i < iNofInts; i++)
			iInts[i] = iLoad(iRecNo++);
		
		save();
	}
	
	public void addHiscore(String name, int score) {
		if (!entersHiscore(score))
			return;
		
		// search insertion point
		for (int i=0; true; i++) {
			if (iHiscore[i] < score) {
				// Entries from the second-to-last up to i move one place down and the last entry
				// is dropped; both the name flag and the score flag of each moved slot are set.
				int iTmp = iNofHiscores-2;
				while (iTmp >= i) {
					sHiscore[iTmp+1] = sHiscore[iTmp];
					bDirty[iTmp+1] = true;
					iHiscore[iTmp+1] = iHiscore[iTmp];
					bDirty[iTmp+iNofHiscores+1] = true;
					iTmp--;
				}
				sHiscore[i] = name;
				bDirty[i] = true;
				iHiscore[i] = score;
				bDirty[iNofHiscores+i] = true;
				return;
			}
		}
	}

	public void closeRecStore() {
		// Dirty values are flushed before closing. Afterwards store is null, so save(int, String)
		// returns without writing.
		save();
		
		if (store == null)
			return;
		
		try {
			store.closeRecordStore();
			store = null;
			System.gc();
		} catch (Exception e) { }
	}

	public boolean entersHiscore(int score) {
		if (iNofHiscores > 0 && score > iHiscore[iNofHiscores-1])
			return true;
		else
			return false;
	}

	private int iLoad(int iRecNo) {
		return toint(sLoad(iRecNo));
	}

	public static void kill() {
		try { RecordStore.deleteRecordStore(sName ); } catch (Exception e) {}
	}
	
	public int loadInt(int num) {
		return iInts[num];
	}

	public String loadString(int num) {
		return sStrings[num];
	}

	/**
	 * Each byte becomes one char as it stands. A record with no data yields "0", and an exception
	 * from the store yields null.
	 */
	private String sLoad(int iRecNo) {
		try {
			String value = "";
			byte[] data = store.getRecord(iRecNo);
			if (data == null) {
				System.out.println("Record ID="+iRecNo+" doesn't exist");
				return "0";
			}
			for (int i = 0; i < data.length; i++)
				value += (char) data[i];

			return value;
		} catch (RecordStoreException e) { 
			System.out.println("Exception (load): " + e + " ID=" + iRecNo);
			return null;
		}
	}
	
	public void save() {
		int iRecNo = 0;

		for (int i = 0; i < iNofHiscores; i++) {
			// The post-increment checks flag iRecNo-1 and then writes record iRecNo, which keeps
			// the offset of one between flag and record ID.
			if (bDirty[iRecNo++])
				save(iRecNo, sHiscore[i]);
		}

		for (int i = 0; i < iNofHiscores; i++) {
			if (bDirty[iRecNo++])
				save(iRecNo, "" + iHiscore[i]);
		}

		for (int i = 0; i < iNofStrings; i++) {
			if (bDirty[iRecNo++])
				save(iRecNo, sStrings[i]);
		}
		for (int i = 0; i < iNofInts; i++) {
			if (bDirty[iRecNo++])
				save(iRecNo, "" + iInts[i]);
		}
		
		// clear dirty-bits
		for (int i=0; i<iNofRecs; i++)
			bDirty[i] = false;
		
	}
	
	private void save(int iRecNo, String value) {
		if (store == null)
			return;
		byte[] data = value.getBytes();
		try {
			store.setRecord(iRecNo, data, 0, data.length);
		} catch (RecordStoreException e) {
			System.out.println("Exception (save): " + e + " ID=" + iRecNo);
			return;
		}
	}

	public void saveInt(int num, int value) {
		iInts[num] = value;
		// With 0 hiscores and 28 strings, saveInt(3, v) sets flag 31, and save() writes it to
		// record 32.
		bDirty[iNofHiscores*2 + iNofStrings + num] = true;
	}
	public void saveString(int num, String value) {
		sStrings[num] = value;
		bDirty[iNofHiscores*2 + num] = true;
	}
	
	/**
	 * Each char is read as a decimal digit by subtracting '0' (48), so "35" gives 3*10+5 = 35. No
	 * sign is handled.
	 */
	private int toint(String str) {
		int result = 0;
		for (int i = 0; i < str.length(); i++)
			result = result * 10 + (str.charAt(i) - 48);

		return result;
	}
}
