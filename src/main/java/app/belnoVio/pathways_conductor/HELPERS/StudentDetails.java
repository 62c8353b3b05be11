/*
 * Holds one student's values with no logic of its own. Each field is private and is reached only
 * through its accessors, which read or store it unchanged with no checks, so null and any text are
 * kept as given. String fields stay null and int fields 0 until a setter runs, and the object
 * keeps no link to the row or reply it was filled from. Accessor names keep each field's own
 * spelling and case, for example getmotherphoneno beside getMotherImage, so callers must use them
 * exactly as written.
 */
package app.belnoVio.pathways_conductor.HELPERS;

/**
 * One student record as every list, adapter and DbHelper read carries it. DbHelper maps table
 * columns into these fields by position, so a field may also carry another column's value (for
 * example getfinaldata puts the user id in mothertagid); the names follow the callers.
 */
public class StudentDetails {
    /**
     * A primitive int, so it reads 0 until setId runs.
     */
    private int id;
    /**
     * This and every String field below start as null, so a getter called before its setter
     * returns null, and calling equals on that result throws NullPointerException.
     */
    private String name;
    private String roll_no;
    private String class_name;
    private String studentImage;
    private String fatherName;
    private String address;
    private String phoneNo;
    private String fatherImage;
    private String motherImage;
    private String motherphoneno;
    private String guardianphoto;
    private String guardiancontact;
    private String guardiansecondcontact;
    private String guardiansecondphoto;
    private String fathertagid;
    private String mothertagid;
    private String guardian1tagid;
    private String guardian2tagid;
    /**
     * A plain int, 0 until set; the class gives the number no meaning of its own.
     */
    private int val_inout;
    private String statusval;
    private String addstatus;
    /**
     * Held as text, not as a boolean, so callers compare strings.
     */
    private String isDrop;
    /**
     * Separate from the four per-person tag ids above; setting one never changes another.
     */
    private String tagid;
    private String savedate;
    /**
     * Dates are kept as whatever text the caller set; nothing here parses or checks their format.
     */
    private String senddate;
    private String absentdata;
    /**
     * A primitive int, 0 until setAbstatusvalue runs.
     */
    private int abstatusvalue;
    private String status;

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

    public String getRoll_no() {
        return roll_no;
    }

    public void setRoll_no(String roll_no) {
        this.roll_no = roll_no;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public void setStudentImage(String studentImage) {
        this.studentImage = studentImage;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getFatherImage() {
        return fatherImage;
    }

    public void setFatherImage(String fatherImage) {
        this.fatherImage = fatherImage;
    }

    public String getMotherImage() {
        return motherImage;
    }

    public void setMotherImage(String motherImage) {
        this.motherImage = motherImage;
    }

    /**
     * Lower case after "get", unlike getMotherImage; the accessor must be called by this exact
     * name.
     */
    public String getmotherphoneno() {
        return motherphoneno;
    }

    public void setmotherphoneno(String motherphoneno) {
        this.motherphoneno = motherphoneno;
    }

    public String getguardianphoto() {
        return guardianphoto;
    }

    public void setguardianphoto(String guardianphoto) {
        this.guardianphoto = guardianphoto;
    }

    public String getguardiancontact() {
        return guardiancontact;
    }

    public void setguardiancontact(String guardiancontact) {
        this.guardiancontact = guardiancontact;
    }

    public String getguardiansecondcontact() {
        return guardiansecondcontact;
    }

    public void setguardiansecondcontact(String guardiansecondcontact) {
        this.guardiansecondcontact = guardiansecondcontact;
    }

    public String getguardiansecondphoto() {
        return guardiansecondphoto;
    }

    public void setguardiansecondphoto(String guardiansecondphoto) {
        this.guardiansecondphoto = guardiansecondphoto;
    }

    public String getfathertagid() {
        return fathertagid;
    }

    public void setfathertagid(String fathertagid) {
        this.fathertagid = fathertagid;
    }

    public String getmothertagid() {
        return mothertagid;
    }

    public void setmothertagid(String mothertagid) {
        this.mothertagid = mothertagid;
    }

    public String getguardian1tagid() {
        return guardian1tagid;
    }

    public void setguardian1tagid(String guardian1tagid) {
        this.guardian1tagid = guardian1tagid;
    }

    public String getguardian2tagid() {
        return guardian2tagid;
    }

    public void setguardian2tagid(String guardian2tagid) {
        this.guardian2tagid = guardian2tagid;
    }

    public int getVal_inout() {
        return val_inout;
    }

    public void setVal_inout(int val_inout) {
        this.val_inout = val_inout;
    }

    public String getStatusval() {
        return statusval;
    }

    /**
     * Writes only statusval; status further down is a different field with its own setter.
     */
    public void setStatusval(String statusval) {
        this.statusval = statusval;
    }

    public String getaddstatus() {
        return addstatus;
    }

    public void setaddstatus(String addstatus) {
        this.addstatus = addstatus;
    }

    public String getIsDrop() {
        return isDrop;
    }

    public void setIsDrop(String isDrop) {
        this.isDrop = isDrop;
    }

    public String gettagid() {
        return tagid;
    }

    public void settagid(String tagid) {
        this.tagid = tagid;
    }

    /**
     * Returns the stored text unchanged, with no parsing or formatting.
     */
    public String getsavedate() {
        return savedate;
    }

    public void setsavedate(String savedate) {
        this.savedate = savedate;
    }

    public String getsenddate() {
        return senddate;
    }

    public void setsenddate(String senddate) {
        this.senddate = senddate;
    }

    public String getabsentdata() {
        return absentdata;
    }

    public void setabsentdata(String absentdata) {
        this.absentdata = absentdata;
    }

    /**
     * Capital A here, unlike the lower-case getabsentdata; both names must be used as written.
     */
    public void setAbstatusvalue(int abstatusvalue) {
        this.abstatusvalue = abstatusvalue;
    }

    /**
     * Writes only status and leaves statusval as it was.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
