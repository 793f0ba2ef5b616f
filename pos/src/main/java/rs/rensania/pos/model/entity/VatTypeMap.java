/*
 * JPA entity that stores one editable label per VatType, keyed by the enum value itself, and
 * cached in Hibernate's second-level cache with read-write concurrency.
 */
package rs.rensania.pos.model.entity;

import javax.persistence.Cacheable;
import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class VatTypeMap {

    /**
     * The enum constant is the primary key, so each VatType can have at most one label row.
     */
    @Id
    private VatType vatType;
    private String label;

    public VatType getVatType() {
        return vatType;
    }

    public String getLabel() {
        return label;
    }

    public void setVatType(final VatType vatType) {
        this.vatType = vatType;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public VatTypeMap(final VatType vatType, final String label) {
        this.vatType = vatType;
        this.label = label;
    }

    /**
     * No-argument constructor for JPA to instantiate the entity when loading rows.
     */
    public VatTypeMap() {
    }
}
