/*
 * Entity for a product category. The parent link to another Category lets categories form a tree.
 */
package rs.rensania.pos.model.entity;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Category {

  /**
   * There is no generator annotation, so callers must assign the UUID before saving.
   */
  @Id
  private UUID id;

  private String name;

  private String iconCode;

  private String imagePath;

  /**
   * The parent is a many-to-one onto the same entity. A null parent leaves the category without
   * one.
   */
  @ManyToOne(targetEntity = Category.class)
  private Category parent;

  public UUID getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getIconCode() {
    return iconCode;
  }

  public String getImagePath() {
    return imagePath;
  }

  public Category getParent() {
    return parent;
  }

  public void setId(final UUID id) {
    this.id = id;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setIconCode(final String iconCode) {
    this.iconCode = iconCode;
  }

  public void setImagePath(final String imagePath) {
    this.imagePath = imagePath;
  }

  public void setParent(final Category parent) {
    this.parent = parent;
  }
}
