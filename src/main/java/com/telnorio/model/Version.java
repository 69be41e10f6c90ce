/*
 * A major.minor.micro version with a creation timestamp, a release level and a description. The id
 * is built from the three numbers, with minor and micro padded to two digits. Static factories
 * create a first version, a version built from the current date and time, and upgrades from a
 * previous version. Ordering uses only the three numbers, while equality also requires equal
 * timestamps.
 */
package com.telnorio.model;

import com.telnorio.util.Model;
import com.telnorio.util.TimeStamp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class Version extends Model{
	public static final String CANDIDATE = "CANDIDATE";
	public static final String RELEASE = "RELEASE";
	
    private TimeStamp when;
    private int major;
    private int minor;
    private int micro;
    private String releaseLevel;
    private String description;

    public static final int MAJOR_UPGRADE = 1;
    public static final int MINOR_UPGRADE = 2;
    public static final int MICRO_UPGRADE = 3;

    public static final int MINOR_UPGRADE_LIMIT = 99;
    public static final int MICRO_UPGRADE_LIMIT = 99;
    
    public Version(TimeStamp when, int major, int minor, int micro, String releaseLevel) {
        this(when, major, minor, micro, releaseLevel, "");
    }
    
    public Version(TimeStamp when, int major, int minor, int micro, String releaseLevel, String description) {
    	// The id for 1, 2 and 15 is "1.02.15"; values of 10 or more are written unpadded. The
    	// timestamp is also passed to Model.
    	super(major + ((minor<10) ? ".0":".") + minor + ((micro<10) ? ".0":".") + micro, when);

    	this.when = when;
        this.major = major;
        this.minor = minor;
        this.micro = micro;
        setReleaseLevel(releaseLevel);
        this.description = description;
    }
    
    public TimeStamp getCreationDate() {
    	return when;
    }
    
    public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getMicro() {
		return micro;
	}

	public String getReleaseLevel() {
		return releaseLevel;
	}

    public void setReleaseLevel(String releaseLevel) {
    	// Any value other than exactly "RELEASE", including null or "", is stored as CANDIDATE.
    	this.releaseLevel = "RELEASE".equals(releaseLevel) ? "RELEASE" : "CANDIDATE";
    }
    
    public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
    /**
     * Compares major, then minor, then micro, ignoring timestamp, release level and description.
     * Objects that are not Versions fall back to Model's ordering.
     */
    public int compareTo(Model o) {
        if (o instanceof Version) {
            Version other = (Version) o;

            int value = this.major < other.major ? -1 : (this.major == other.major ? 0 : 1);
            
            if (value == 0){
            	value = this.minor < other.minor ? -1 : (this.minor == other.minor ? 0 : 1);
            }
            
            if (value == 0){
            	value = this.micro < other.micro ? -1 : (this.micro == other.micro ? 0 : 1);
            }
            
            return value;
        }
        
        return super.compareTo(o);
    }
    
    public static final Version getFirstVersion() {
    	TimeStamp present = new TimeStamp(System.currentTimeMillis());
    	
    	return new Version(present, 1, 1, 1, CANDIDATE);
    }
    
    /**
     * the format of version is [yyyyMMdd].[HH].[mm]
     * 
     * @return datetime factorized version
     */
    public static final Version getDateVersion() {
    	Calendar calendar = Calendar.getInstance();       	
    	TimeStamp present = new TimeStamp(calendar.getTimeInMillis());
    	
    	DateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
    	String date = dateformat.format(calendar.getTime());
    	
    	// The eight-digit yyyyMMdd value fits in an int. At 09:05 the minor is 9 and the micro is
    	// 5, so the id ends in ".09.05".
    	int major = Integer.parseInt(date);
    	int minor = calendar.get(Calendar.HOUR_OF_DAY);
    	int micro = calendar.get(Calendar.MINUTE);
    	
    	return new Version(present, major, minor, micro, CANDIDATE);
    }
    
    /**
     * A micro of 99 rolls over into the minor, and 99 in both rolls over into the major. So
     * 3.05.07 becomes 3.05.08, 3.05.99 becomes 3.06.01, and 3.99.99 becomes 4.01.01. A micro above
     * 99 just keeps increasing.
     */
    public static final Version getUpgrade(Version previous) {
    	int upgrade = MICRO_UPGRADE;
    	if(previous.micro == MICRO_UPGRADE_LIMIT) {
    		if(previous.minor == MINOR_UPGRADE_LIMIT) {
    			upgrade = MAJOR_UPGRADE;
    		}
    		else {
    			upgrade = MINOR_UPGRADE;
    		}
    	}
    	
    	return getUpgrade(previous, upgrade);
    }
    
    public static final Version getUpgrade(Version previous, int upgrade) {
    	TimeStamp present = new TimeStamp(System.currentTimeMillis());
    	
    	Version newVersion = getUpgrade(previous, present, upgrade);
        
        return newVersion;
    }
    
    /**
     * Resets the lower parts to 1 rather than 0. Unknown upgrade codes act like MICRO_UPGRADE. The
     * "" release level turns into CANDIDATE through setReleaseLevel.
     */
    static final Version getUpgrade(Version previous, TimeStamp when, int upgrade) {
        int newMajor = previous.major;
        int newMinor = previous.minor;
        int newMicro = previous.micro;
        
        switch (upgrade) {
	        case MAJOR_UPGRADE:
	        	newMajor++;
	        	newMinor = 1;
	        	newMicro = 1;
	            break;
	
	        case MINOR_UPGRADE:
	        	newMinor++;
			    newMicro = 1;
	            break;
            
	        case MICRO_UPGRADE:
	        	newMicro++;
	            break;
	            
	        default:
	        	newMicro++;
	        	break;
        }
        
        Version newVersion = new Version(when, newMajor, newMinor, newMicro, ""); 
        
        return newVersion;
    }

    /**
     * Needs the same three numbers and equal timestamps, and does not call Model.equals. Two
     * versions that compare as 0 can still be unequal when their timestamps differ.
     */
    public boolean equals(Object o) {
    	if (this == o)
            return true;
    	
    	if ((o instanceof Version)) {
    		Version other = (Version)o;
    		
    		if (!(other.major == this.major 
    				&& other.minor == this.minor
    				&& other.micro == this.micro
    				&& ((other.when == null) ? (this.when == null) : other.when.equals(this.when)))) {
    			return false;
    		}
    	    return true;
    	}
    	return false;
    }
    
	public String toString() {
		return getId() + " date: " + when.toString() + " desc: " + this.description;
	}
}
