/*
 * Holds a contact's display name and phone number, taken from the constructor's last two arguments
 * and read back through two getters.
 */
package symevio.smartdatatransfer;

public class Databackup_transfer_ModelContactNumber {
    String display_name1, number;

    public Databackup_transfer_ModelContactNumber(String display_name, String phonetic_name, String display_name_alternative, String display_name1, String number) {
        this.display_name1 = display_name1;
        this.number = number;
    }

    public String getDisplay_name1() {
        return display_name1;
    }

    public String getNumber() {
        return number;
    }
}
