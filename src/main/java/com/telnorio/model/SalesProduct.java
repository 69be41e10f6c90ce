/*
 * Represents a product as it is sold, optionally tied to the production Product that makes it. The
 * two-argument constructor leaves that link null. Equality adds a null-safe match of the linked
 * product and the description to Model's own equality.
 */
package com.telnorio.model;

import com.telnorio.util.Model;

public final class SalesProduct extends Model {
    private Product product;
    private String description;

    public SalesProduct(String id, String description) {
        super(id);

        this.description = description;
    }

    public SalesProduct(String id, Product product, String description) {
        super(id, product);

        this.product = product;
        this.description = description;
    }

    public Product getProductionProduct() {
        return this.product;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Two instances are equal only if Model.equals holds and both product and description match,
     * with null matching only null.
     */
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (super.equals(o) && (o instanceof SalesProduct)) {
            SalesProduct another = (SalesProduct) o;

            if (!(((another.product == null) ? (this.product == null) : another.product.equals(this.product))
                    && ((another.description == null) ? (this.description == null)
                            : another.description.equals(this.description)))) {
                return false;
            }

            return true;
        }

        return false;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb
                .append(getClass().getSimpleName())
                .append("(")
                .append(getId())
                .append(")[Product: ")
                .append(this.product == null ? null : this.product.getId())
                .append(", Description: ")
                .append(getDescription())
                .append("]");

        return sb.toString();
    }
}
