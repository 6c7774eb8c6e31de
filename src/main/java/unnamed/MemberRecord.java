/*
 * Holds one member row with getters and setters: the stored fields and two finished text
 * summaries. Nothing is checked, so day, month and year are kept as given. The image array is
 * stored as passed, not copied, so changes to it show through getImage.
 */
package unnamed;

/**
 * One row of the birthday list: a member as stored in MemberDatabase, with the age and the time
 * to the next birthday worked out by AgeBreakdown.
 */
public class MemberRecord {
    private int id, day, month, year;
    /**
     * The summaries are finished text set from outside and never worked out here.
     */
    private String name, mobile, ageSummary, nextBirthdaySummary;
    /**
     * Null when the member has no photo.
     */
    private byte[] image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getAgeSummary() {
        return ageSummary;
    }

    public void setAgeSummary(String ageSummary) {
        this.ageSummary = ageSummary;
    }

    public String getNextBirthdaySummary() {
        return nextBirthdaySummary;
    }

    public void setNextBirthdaySummary(String nextBirthdaySummary) {
        this.nextBirthdaySummary = nextBirthdaySummary;
    }
}
