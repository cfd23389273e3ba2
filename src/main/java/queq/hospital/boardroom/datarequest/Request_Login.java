/*
 * Carries the values a login request sends: station code, login name, password and a numeric staff
 * type, all given at construction and changeable afterwards through setters.
 */
package queq.hospital.boardroom.datarequest;

public class Request_Login {
    private String station_code;
    private String login_name;
    private String password;
    private int staff_type;

    public Request_Login(String station_code, String login_name, String password, int staff_type) {
        // These empty-string assignments are overwritten by the argument values just below, so a
        // null argument still leaves its field null.
        this.station_code = "";
        this.login_name = "";
        this.password = "";
        this.station_code = station_code;
        this.login_name = login_name;
        this.password = password;
        this.staff_type = staff_type;
    }

    public int getStaff_type() {
        return this.staff_type;
    }

    public void setStaff_type(int staff_type) {
        this.staff_type = staff_type;
    }

    public String getStation_code() {
        return this.station_code;
    }

    public void setStation_code(String station_code) {
        this.station_code = station_code;
    }

    public String getLogin_name() {
        return this.login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
