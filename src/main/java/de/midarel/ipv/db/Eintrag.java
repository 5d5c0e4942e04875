/*
 * Plain data holder for one row of the EINTRAG table. EintragDao fills it from cursor rows and
 * reads it back through the getters to bind statements. Every field is a boxed type, so null
 * stands for an SQL NULL column.
 */
package de.midarel.ipv.db;

/**
 * Entity mapped to table "EINTRAG".
 */
public class Eintrag {

    /**
     * Foreign key used by EintragDao's to-many query; the capitalised name is also the property
     * name listed in the DAO's Properties.
     */
    private Long SendungseintragId;
    /**
     * Primary key; it stays null until the row is inserted, when EintragDao writes the new row id
     * back here.
     */
    private Long id;
    private Integer fremdId;
    private Integer revisionNo;
    private String displayname;
    private String synonyme;

    public Eintrag() {
    }

    /**
     * Key-only constructor; all other fields stay null.
     */
    public Eintrag(Long id) {
        this.id = id;
    }

    public Eintrag(Long SendungseintragId, Long id, Integer fremdId, Integer revisionNo, String displayname, String synonyme) {
        this.SendungseintragId = SendungseintragId;
        this.id = id;
        this.fremdId = fremdId;
        this.revisionNo = revisionNo;
        this.displayname = displayname;
        this.synonyme = synonyme;
    }

    public Long getSendungseintragId() {
        return SendungseintragId;
    }

    public void setSendungseintragId(Long SendungseintragId) {
        this.SendungseintragId = SendungseintragId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getFremdId() {
        return fremdId;
    }

    public void setFremdId(Integer fremdId) {
        this.fremdId = fremdId;
    }

    public Integer getRevisionNo() {
        return revisionNo;
    }

    public void setRevisionNo(Integer revisionNo) {
        this.revisionNo = revisionNo;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getSynonyme() {
        return synonyme;
    }

    public void setSynonyme(String synonyme) {
        this.synonyme = synonyme;
    }

}
