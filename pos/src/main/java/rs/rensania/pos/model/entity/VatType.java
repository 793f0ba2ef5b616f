/*
 * Lists the VAT rate kinds, each with a fixed display description that getDesc returns.
 */
package rs.rensania.pos.model.entity;

public enum VatType {

	GENERAL("Viša stopa"),
	SPECIAL("Niža stopa"),
	NONE("Bez poreza");

    private String desc;

    VatType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
