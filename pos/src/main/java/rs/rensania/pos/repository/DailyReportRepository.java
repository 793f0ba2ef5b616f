/*
 * Spring Data repository for DailyReport entities, supporting specification filters, lookup of
 * reports by a dateTime range, and listing the uid values in use.
 */
package rs.rensania.pos.repository;

import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;

import rs.rensania.pos.model.entity.DailyReport;

public interface DailyReportRepository extends JpaRepository<DailyReport, UUID>, JpaSpecificationExecutor<DailyReport>{

    /**
     * Between maps to SQL BETWEEN, so reports stamped exactly at start or end are included.
     */
    public List<DailyReport> findByDateTimeBetween(LocalDateTime start, LocalDateTime end);

    /**
     * Returns each uid found across all reports once, as plain strings.
     */
    @Query("Select Distinct r.uid FROM DailyReport "
            + "r")
    public List<String> findDistinctUid();

}
