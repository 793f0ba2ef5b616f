/*
 * Spring Data repository for Item entities where lookups by uid or ean return an Optional and the
 * items of one category come back a page at a time.
 */
package rs.rensania.pos.repository;

import java.util.Optional;
import java.util.UUID;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

import rs.rensania.pos.model.entity.Category;
import rs.rensania.pos.model.entity.Item;

public interface ItemRepository extends JpaRepository<Item, UUID>, JpaSpecificationExecutor<Item> {

    public Optional<Item> findByUid(String uid);

    public Optional<Item> findByEan(String ean);

    /**
     * Matches items whose category equals the one given; items of its subcategories are not
     * included.
     */
    public Page<Item> findByCategory(Category category, Pageable pageable);

}
