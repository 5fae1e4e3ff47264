/*
 * Holds one call-log entry as six strings set by the constructor and read back through getters.
 * Type, new flag, duration and date stay as text, so callers convert them.
 */
package symevio.smartdatatransfer;

public class Databackup_transfer_ModelCallLogs {
    String number, name, calltype, isnew, duration, date;

    /**
     * Arguments go number, name, type, new flag, duration, date; since all are String, a swapped
     * order still compiles.
     */
    public Databackup_transfer_ModelCallLogs(String number, String name, String calltype, String isnew, String duration, String date) {
        this.number = number;
        this.name = name;
        this.calltype = calltype;
        this.isnew = isnew;
        this.duration = duration;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getCalltype() {
        return calltype;
    }

    public String getDate() {
        return date;
    }

    public String getDuration() {
        return duration;
    }

    public String getIsnew() {
        return isnew;
    }
}
