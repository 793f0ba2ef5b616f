/*
 * Maps standard buttons to a node id and a message key for translated text, and looks a type up
 * again by id.
 */
package rs.rensania.xcelerate.app.factory;

import java.util.Optional;

public enum XButtonType {

    New("new"),
    Edit("edit"),
    Delete("delete"),
    Ok("ok"),
    Cancel("cancel"),
    PreviousPage("previous-page"),
    NextPage("next-page"),
    Save("save"),
    Back("back"),
    Refresh("refresh"),
    Search("search"),
    SearchAdvanced("search-advanced"),
    Sort("sort"),
    Order("order"),
    Ascending("asc"),
    Descending("desc"),
    Table("table"),
    Grid("grid"),
    User("user"),
    Menu("menu"),
    Login("login"),
    Logout("logout");

    private String id;
    private String textKey;

    XButtonType(String id, String textKey){
        this.id = id;
        this.textKey = textKey;
    }

    /**
     * Both values come from one short name, for example Ascending("asc") gives id "xbtn-asc" and
     * text key "xbtn.asc".
     */
    XButtonType(String name){
        this("xbtn-"+name, "xbtn."+name);
    }

    public String getId() {
        return id;
    }

    public String getTextKey() {
        return textKey;
    }

    /**
     * Convenience method to get button type from its id.
     * @param id button id
     * @return matching button type, or empty if there is none
     */
    public static Optional<XButtonType> getButtonType(String id){
        // A null or empty id returns empty at once, with no scan of the values.
        if(id == null || "".equals(id)){
            return Optional.empty();
        } else {
            XButtonType type = null;
            // The "type == null" condition ends the scan at the first match. Each values() call
            // returns a new array.
            for (int i = 0; i < XButtonType.values().length && type == null; i++) {
                if(XButtonType.values()[i].id.equals(id)){
                    type = XButtonType.values()[i];
                }
            }
            // An id that matches no type leaves type null, which ofNullable turns into an empty
            // Optional.
            return Optional.ofNullable(type);
        }
    }

}
