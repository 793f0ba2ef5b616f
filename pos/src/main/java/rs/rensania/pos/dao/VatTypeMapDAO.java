/*
 * Keeps the label used for each VAT type in a repository table, keyed by the VAT type itself. It
 * seeds three rows after startup when the table is empty. Lookups fail loudly rather than return
 * null, and the other methods pass straight through to the repository.
 */
package rs.rensania.pos.dao;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import rs.rensania.pos.model.entity.VatType;
import rs.rensania.pos.model.entity.VatTypeMap;
import rs.rensania.pos.repository.VatTypeMapRepository;

@Component
public class VatTypeMapDAO {

  @Autowired
  private VatTypeMapRepository repo;

  /**
   * Runs once after injection. The count check means seeding only happens on an empty table, so
   * rows that already exist are never replaced.
   */
  @PostConstruct
  private void generateFakeData() {
    if (repo.count() == 0) {
      repo.save(new VatTypeMap(VatType.GENERAL, "Ж"));
      repo.save(new VatTypeMap(VatType.SPECIAL, "A"));
      repo.save(new VatTypeMap(VatType.NONE, "B"));
    }
  }

  /**
   * The VAT type is the repository id. A missing row raises IllegalArgumentException naming the
   * type, so a caller never receives a null label.
   */
  public String getLabelForVatType(VatType vatType) {
    return repo
        .findById(vatType)
        .map(VatTypeMap::getLabel)
        .orElseThrow(
            () -> new IllegalArgumentException("Type configuration missing for vat type " + vatType.name()));
  }

  public VatTypeMap save(VatTypeMap value) {
    return repo.save(value);
  }

  public void saveAll(List<VatTypeMap> list) {
    repo.saveAll(list);
  }

  public List<VatTypeMap> findAll() {
    return repo.findAll();
  }
}
