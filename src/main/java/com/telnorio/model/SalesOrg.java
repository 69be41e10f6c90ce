/*
 * Models one node in a tree of sales organizations, where each node has an optional superior and a
 * list of sub-organizations. The package-private setSuperiorOrg links the two directions in one
 * step: it stores the parent and adds this org to the parent's sub-org list. getSuperiorOrgs
 * follows the superior links upward to build the full chain. An org with no linked superior
 * reports itself as headquarters. The superior's id is kept in its own field, apart from the
 * linked object, and only package code reads or writes it.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

import java.util.ArrayList;
import java.util.List;

public class SalesOrg extends Model {
    private String category;
    private String superiorOrgId;
    private String description;
    private SalesOrg superiorOrg;
    /**
     * Stays null until the first sub-org is added, so getSubOrgs can return null; hasSubOrg treats
     * null and empty the same.
     */
    private List<SalesOrg> subOrgs;

    public SalesOrg(String id, String category, String description) {
        super(id);

        this.category = category;
        this.description = description;
    }

    public String getCategory() {
        return this.category;
    }

    public String getDescription() {
        return this.description;
    }

    public List<SalesOrg> getSubOrgs() {
        return this.subOrgs;
    }

    public boolean hasSubOrg() {
        if (this.subOrgs == null || this.subOrgs.isEmpty())
            return false;

        return true;
    }

    public SalesOrg getSuperiorOrg() {
        return this.superiorOrg;
    }

    /**
     * The result runs from the top-most ancestor down to this org: for A above B above C, calling
     * this on C yields [A, B, C].
     */
    public List<SalesOrg> getSuperiorOrgs() {
        List<SalesOrg> orgs = new ArrayList<SalesOrg>();

        orgs.add(this);
        findSuperiorOrgs(this, orgs);

        return orgs;
    }

    private void findSuperiorOrgs(SalesOrg org, List<SalesOrg> orgs) {
        SalesOrg sOrg = org.getSuperiorOrg();

        if (sOrg != null) {
            // Inserting at index 0 keeps farther ancestors ahead of nearer ones as the recursion
            // climbs.
            orgs.add(0, sOrg);

            findSuperiorOrgs(sOrg, orgs);
        }
    }

    public boolean isHeadQuarters() {
        if (this.superiorOrg == null)
            return true;

        return false;
    }

    void setSuperiorOrgId(String superiorOrgId) {
        this.superiorOrgId = superiorOrgId;
    }

    String getSuperiorOrgId() {
        return this.superiorOrgId;
    }

    /**
     * The argument must not be null, since the next line calls addSubOrg on it.
     */
    void setSuperiorOrg(SalesOrg superiorOrg) {
        this.superiorOrg = superiorOrg;
        this.superiorOrg.addSubOrg(this);
    }

    private void addSubOrg(SalesOrg org) {
        if (this.subOrgs == null)
            this.subOrgs = new ArrayList<SalesOrg>();

        // contains uses equals, so linking the same child twice leaves one entry.
        if (!this.subOrgs.contains(org)) {
            this.subOrgs.add(org);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(getClass().getSimpleName()).append("(").append(getId()).append(")[").append(this.description)
                .append("]");

        return sb.toString();
    }
}
