/*
 * Holds four strings and one boolean as a Serializable bean, plus an empty flag that every setter
 * clears. A caller can use isEmpty to tell whether anything was ever set, even if every value set
 * was null or false.
 */
package de.midarel.ipv.beans;

import java.io.Serializable;

public class Beitrag implements Serializable {
    /**
     * A fixed value keeps older serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name = null;
    private String email = null;
    private String telefonnummer = null;
    private String beschreibung = null;
    private boolean nutzungsbedingungen = false;

    /**
     * Starts true and becomes false on the first setter call, whatever value is passed. No method
     * sets it back to true.
     */
    private boolean empty = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.empty = false;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
        this.empty = false;
    }

    public String getTelefonnummer() {
        return telefonnummer;
    }

    public void setTelefonnummer(String telefonnummer) {
        this.telefonnummer = telefonnummer;
        this.empty = false;
    }

    public String getBeschreibung() {
        return beschreibung;
    }

    public void setBeschreibung(String beschreibung) {
        this.beschreibung = beschreibung;
        this.empty = false;
    }

    public boolean isNutzungsbedingungen() {
        return nutzungsbedingungen;
    }

    public void setNutzungsbedingungen(boolean nutzungsbedingungen) {
        this.nutzungsbedingungen = nutzungsbedingungen;
        this.empty = false;
    }

    /**
     * The result is boxed from the primitive field, so it is never null.
     */
    public Boolean isEmpty() {
        return this.empty;
    }

}
