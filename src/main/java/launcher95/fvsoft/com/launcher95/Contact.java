package launcher95.fvsoft.com.launcher95;

/**
 * A phone contact as read from the contacts provider: display name and phone number.
 */
public class Contact {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
