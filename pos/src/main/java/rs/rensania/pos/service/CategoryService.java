/*
 * Passes category calls from the UI to CategoryDAO. Entities it reads are copied into CategoryView
 * objects with a single ModelMapper, and on save a view is copied into a new entity. Each call
 * goes straight to the DAO on the caller's thread.
 */
package rs.rensania.pos.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import rs.rensania.pos.dao.CategoryDAO;
import rs.rensania.pos.model.entity.Category;
import rs.rensania.pos.model.view.CategoryView;
import rs.rensania.xcelerate.core.task.TaskFactory;
import rs.rensania.xcelerate.core.task.UIAccessor;

@Service
public class CategoryService {

   @Autowired
   private CategoryDAO categoryDao;
   @Autowired
   private TaskFactory taskFactory;

   @Autowired
   private UIAccessor uiAccessor;
   private ModelMapper mapper = new ModelMapper();

   public List<CategoryView> getAllCategories() {
      return mapList(categoryDao.getAllCategories());
   }

   public void deleteCategoryById(UUID categoryId) {
      categoryDao.deleteCategoryById(categoryId);
   }

   public List<CategoryView> getRootCategories() {
      return mapList(categoryDao.getRootCategories());
   }

   /**
    * The parent is looked up again by id because the DAO takes a Category entity; if no category
    * has that id, the result is a new empty list, not an error.
    */
   public List<CategoryView> getChildrenCategories(CategoryView category) {
      return categoryDao.getCategory(category.getId())
            .map(c -> mapList(categoryDao.getChildrenCategories(c))).orElse(new ArrayList<>());
   }

   /**
    * Copies each entity field by field into a new view and keeps the order; an empty list gives an
    * empty list.
    */
   private List<CategoryView> mapList(List<Category> categories) {
      return categories.stream().map(c -> mapper.map(c, CategoryView.class)).collect(Collectors.toList());
   }

   /**
    * The view is copied into a new entity before it is passed on; whether that inserts or updates
    * is left to the DAO.
    */
   public void saveCategory(CategoryView categoryView) {
      Category category = mapper.map(categoryView, Category.class);
      categoryDao.saveCategory(category);
   }

   public boolean existsByName(String name) {
      return categoryDao.existsByName(name);
   }
}
