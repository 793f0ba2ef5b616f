/*
 * Stores daily reports and finds them by an optional UID and an optional time range, newest first.
 * Each filter goes into the JPA specification only when it is given.
 */
package rs.rensania.pos.dao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Component;

import rs.rensania.pos.model.entity.DailyReport;
import rs.rensania.pos.repository.DailyReportRepository;

@Component
public class DailyReportDAO {
    @Autowired
    private DailyReportRepository reportRepo;

    private Specification<DailyReport> getSpecification(String uid, LocalDateTime startDateTime, LocalDateTime endDateTime) {
        // With no filters the predicate list is empty, and the AND of no terms matches every
        // report.
        return (root, query, builder)->{
            List<Predicate> predicates = new ArrayList<>();

            if (uid != null && !uid.isEmpty()) {
                predicates.add(builder.equal(root.get("uid"), uid));
            }

            if (startDateTime != null) {
                // Both bounds are inclusive, so a report stamped exactly at the start or end time
                // is returned.
                predicates.add(builder.greaterThanOrEqualTo(root.get("dateTime"), startDateTime));
            }

            if (endDateTime != null) {
                predicates.add(builder.lessThanOrEqualTo(root.get("dateTime"), endDateTime));
            }

            return builder.and(predicates.toArray(Predicate[]::new));
        };
    }

    public Page<DailyReport> findAll(String uid, LocalDateTime startDateTime, LocalDateTime endDateTime,
                                     int pageNumber, int pageSize) {
        // Sorting by dateTime descending puts the latest report on page 0.
        return Page.of(reportRepo.findAll(getSpecification(uid, startDateTime, endDateTime),
                                PageRequest.of(pageNumber, pageSize, Sort.by(Sort.Order.desc("dateTime")))));
    }

    public DailyReport saveReport(DailyReport report) {
        // A fresh id on every call means each save inserts a new row rather than updating one.
        report.setId(UUID.randomUUID());
        return reportRepo.save(report);
    }

    public List<String> findAllUids() {
        return reportRepo.findDistinctUid();
    }
}
