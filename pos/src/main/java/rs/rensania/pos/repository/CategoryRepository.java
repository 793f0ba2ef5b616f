/*
 * Spring Data repository for Category entities keyed by UUID, with derived queries for top-level
 * categories, the children of one parent, and name existence.
 */
package rs.rensania.pos.repository;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;

import rs.rensania.pos.model.entity.Category;

public interface CategoryRepository extends JpaRepository<Category, UUID> {

    public List<Category> findByParentIsNull();

    public List<Category> findByParent(Category parent);

    public boolean existsByName(String name);

}
