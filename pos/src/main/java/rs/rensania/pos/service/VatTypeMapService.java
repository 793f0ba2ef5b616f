/*
 * Stores and reads which fiscal tax label each VAT type uses, converting between entities and
 * views with ModelMapper. SDC invoice creation asks it whether every type is mapped, and asks for
 * each item's label.
 */
package rs.rensania.pos.service;

import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import rs.rensania.pos.dao.VatTypeMapDAO;
import rs.rensania.pos.model.entity.VatType;
import rs.rensania.pos.model.entity.VatTypeMap;
import rs.rensania.pos.model.view.VatTypeMapView;

@Service
public class VatTypeMapService {
    @Autowired
    private VatTypeMapDAO mapDAO;

    private ModelMapper mapper = new ModelMapper();

    public void save(VatTypeMapView view) {
        VatTypeMap value = mapper.map(view, VatTypeMap.class);
        mapDAO.save(value);
    }

    public List<VatTypeMapView> findAll() {
        return mapDAO
                .findAll()
                .stream()
                .map(value -> mapper.map(value, VatTypeMapView.class))
                .collect(Collectors.toList());
    }

    public void saveAll(List<VatTypeMapView> list) {
        mapDAO
                .saveAll(list
                        .stream()
                        .map(value -> mapper.map(value, VatTypeMap.class))
                        .collect(Collectors.toList()));
    }

    public String getLabelForVatType(VatType vatType) {
        return mapDAO.getLabelForVatType(vatType);
    }

    // Configured only when every VAT type has a stored mapping.
    public boolean isConfigured() {
        
        // The mappings are loaded once, so every type is checked against the same list. The loop
        // ends at the first type with no entry: with three types where the second is missing, the
        // third is never checked and false is returned.
        boolean configured = true;
        
        var map = mapDAO.findAll();

        for (int i = 0; i < VatType.values().length && configured; i++) {
            var type = VatType.values()[i];
            configured = map
                    .stream()
                    .filter(value -> value.getVatType() == type)
                    .findAny()
                    .isPresent();
        }

        return configured;
    }

}
