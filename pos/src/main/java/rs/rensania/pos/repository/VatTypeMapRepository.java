/*
 * Spring Data repository for VatTypeMap entities whose primary key is the VatType itself.
 */
package rs.rensania.pos.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import rs.rensania.pos.model.entity.VatType;
import rs.rensania.pos.model.entity.VatTypeMap;

public interface VatTypeMapRepository extends JpaRepository<VatTypeMap, VatType>{
    
}
