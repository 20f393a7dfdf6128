/*
 * Serializable holder for one item's integer id, name and two ebc strings (a picture value and a
 * size), set and read through plain getters and setters; being Serializable lets it travel in an
 * Intent extra or Bundle.
 */
package com.talmevan.vehiclemanagement.activity.cbcsp.bean;

import java.io.Serializable;

public class LSBZType implements Serializable {
    String ebc_mpic;
    String ebc_size;
    int id ;
    String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEbc_size() {
        return ebc_size;
    }

    public void setEbc_size(String ebc_size) {
        this.ebc_size = ebc_size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEbc_mpic() {
        return ebc_mpic;
    }

    public void setEbc_mpic(String ebc_mpic) {
        this.ebc_mpic = ebc_mpic;
    }
}
