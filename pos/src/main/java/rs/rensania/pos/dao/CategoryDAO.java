/*
 * Serves category reads and writes over the category repository, and at startup seeds an empty
 * store with a two-level fake tree. The seed builds roots first, then children for each root,
 * collects everything in one list and saves it in one call. The leaf and child lookups query the
 * repository for each category, so walking the tree costs one query per category.
 */
package rs.rensania.pos.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Component;

import rs.rensania.pos.model.entity.Category;
import rs.rensania.pos.repository.CategoryRepository;

@Component
public class CategoryDAO extends FakeDAO {
    @Autowired
    private CategoryRepository categoryRepo;

    @PostConstruct
    private void generateFakeData() {
        // Any stored category skips seeding, so data from an earlier run is kept as is.
        if (categoryRepo.count() != 0) return;

        ArrayList<Category> categories = new ArrayList<>();

        // generate root categories and one level of subcategories
        generateCategories(categories, null, 2);

        // save generated data
        categoryRepo.saveAll(categories);
    }

    public List<Category> getAllCategories() {
        return categoryRepo.findAll();
    }

    public void deleteCategoryById(UUID categoryId) {
        categoryRepo.deleteById(categoryId);
    }

    public Optional<Category> getCategory(UUID id) {
        return categoryRepo.findById(id);
    }
    public List<Category> getRootCategories() {
        return categoryRepo.findByParentIsNull();
    }

    public List<Category> getChildrenCategories(Category category) {
        return categoryRepo.findByParent(category);
    }
    public List<Category> getLeafCategories() {
        // Runs a child query for every stored category, so the cost grows with the number of
        // categories.
        return getAllCategories().stream()
                .filter(cat->getChildrenCategories(cat).size() == 0)
                .collect(Collectors.toList());
    }

    public void removeCategory(UUID id) {
        categoryRepo.deleteById(id);
    }

    public boolean hasChildrenCategories(Category category) {
        return !getChildrenCategories(category).isEmpty();
    }

    /**
     * Recursive builder: an empty allCat means the first call, which creates the roots; later
     * calls give each category in newCat its own children and recurse on them one level lower.
     * With depth 2 this gives four roots and one child level, then stops at depth 0; newCat must
     * be non-null whenever allCat already holds categories.
     */
    private void generateCategories(List<Category> allCat, List<Category> newCat, int depth) {
        if (depth == 0) return;

        if (allCat.size() == 0) {
            List<Category> list = generateRootCategories();
            allCat.addAll(list);
            generateCategories(allCat, list, depth-1);
        } else {
            for (Category category : newCat) {
                int count = faker().random().nextInt(1,10);
                List<Category> list = generateCategories(count, category);
                allCat.addAll(list);
                generateCategories(allCat, list, depth-1);
            }
        }
    }

    private List<Category> generateCategories(int count, Category parent) {
        return generate(count, ()-> {
            Category c = new Category();
            c.setId(UUID.randomUUID());
            c.setName(faker().commerce().material() + " " + faker().commerce().material());
            c.setIconCode(randomGlyphCode());
            c.setParent(parent);
            return c;
        });
    }

    private List<Category> generateRootCategories() {
        List<Category> roots = generateCategories(4, null);
        // Roots come from the shared generator and are then renamed with department names, so only
        // child names keep the two-material pattern.
        roots.forEach(c->c.setName(faker().commerce().department()));
        return roots;
    }

    public Page<Category> getCategories(int pageSize, int pageNumber) {
        return Page.of(categoryRepo.findAll(PageRequest.of(pageNumber, pageSize)));
    }

    /**
     * A missing id gets a fresh UUID so save inserts; a set id makes save write over the stored
     * row.
     */
    public void saveCategory(Category category) {
        if (category.getId() == null)
            category.setId(UUID.randomUUID());
        categoryRepo.save(category);
    }

    public boolean existsByName(String name) {
        return categoryRepo.existsByName(name);
    }
}
