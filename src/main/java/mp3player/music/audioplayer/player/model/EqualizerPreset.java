/*
 * A plain holder with one field per column of an Equalizer row. The constructor fills every field
 * at once, and each field then has its own getter and setter pair. Setters store the value as
 * given, with no range check, so callers must keep the band values within the bars' range
 * themselves.
 */
package mp3player.music.audioplayer.player.model;

/**
 * A row of the Equalizer table: the device preset number it starts from, its name and the seven
 * band bars' progress (0 to 30, 15 is flat). Element 0 of the loaded list holds the live levels.
 */
public class EqualizerPreset {

	private int id;
	private short presetNumber;
	private String name;
	private int band50Hz;
	private int band130Hz;
	private int band320Hz;
	private int band800Hz;
	private int band2kHz;
	private int band5kHz;
	private int band125kHz;

	/**
	 * The arguments follow the field order, with bands from the lowest to the highest frequency.
	 * All seven bands are ints, so swapping two of them still compiles and silently moves a level
	 * to the wrong bar.
	 */
	public EqualizerPreset(int id, short presetNumber, String name, int band50Hz, int band130Hz,
			int band320Hz, int band800Hz, int band2kHz, int band5kHz, int band125kHz) {
		this.id = id;
		this.presetNumber = presetNumber;
		this.name = name;
		this.band50Hz = band50Hz;
		this.band130Hz = band130Hz;
		this.band320Hz = band320Hz;
		this.band800Hz = band800Hz;
		this.band2kHz = band2kHz;
		this.band5kHz = band5kHz;
		this.band125kHz = band125kHz;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public short getPresetNumber() {
		return presetNumber;
	}

	/**
	 * The parameter is a short, so a caller holding an int value must cast it before passing it.
	 */
	public void setPresetNumber(short presetNumber) {
		this.presetNumber = presetNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBand50Hz() {
		return band50Hz;
	}

	public void setBand50Hz(int band50Hz) {
		this.band50Hz = band50Hz;
	}

	public int getBand130Hz() {
		return band130Hz;
	}

	public void setBand130Hz(int band130Hz) {
		this.band130Hz = band130Hz;
	}

	public int getBand320Hz() {
		return band320Hz;
	}

	public void setBand320Hz(int band320Hz) {
		this.band320Hz = band320Hz;
	}

	public int getBand800Hz() {
		return band800Hz;
	}

	public void setBand800Hz(int band800Hz) {
		this.band800Hz = band800Hz;
	}

	public int getBand2kHz() {
		return band2kHz;
	}

	public void setBand2kHz(int band2kHz) {
		this.band2kHz = band2kHz;
	}

	public int getBand5kHz() {
		return band5kHz;
	}

	public void setBand5kHz(int band5kHz) {
		this.band5kHz = band5kHz;
	}

	public int getBand125kHz() {
		return band125kHz;
	}

	public void setBand125kHz(int band125kHz) {
		this.band125kHz = band125kHz;
	}
}
