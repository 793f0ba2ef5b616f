/*
 * Stores and lists daily reports. closeDay gets a daily report from SDCService and saves it.
 * saveReport(Report) first builds a DailyReportView that holds the report itself with its uid,
 * time, number and a computed total; the view overload then maps it to an entity, saves it and
 * maps the saved entity back. findAll filters by uid and a time range and returns pages of views.
 */
package rs.rensania.pos.service;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import rs.rensania.pos.dao.DailyReportDAO;
import rs.rensania.pos.dao.Page;
import rs.rensania.pos.model.entity.DailyReport;
import rs.rensania.pos.model.view.DailyReportView;
import rs.rensania.pos.sdc.SDCException;
import rs.rensania.pos.sdc.model.report.Report;

@Service
public class DailyReportService {
   @Autowired
   private DailyReportDAO reportDao;
   @Autowired
   private SDCService sdcService;
   private ModelMapper mapper = new ModelMapper();

   public List<String> findAllUids() {
      return reportDao.findAllUids();
   }

   public Page<DailyReportView> findAll(String uid, LocalDateTime startDateTime, LocalDateTime endDateTime,
         int pageNumber, int pageSize) {
      return mapPage(reportDao.findAll(uid, startDateTime, endDateTime, pageNumber, pageSize));
   }

   /**
    * The total is the sum of the overall payment amounts starting from zero: payments of 1200.00
    * and 350.50 give 1550.50, and no payments give 0. A dateTime that is not in ISO local form
    * makes parse throw before anything is saved.
    */
   public DailyReportView saveReport(Report report) {
      DailyReportView view = new DailyReportView();
      view.setData(report);
      view.setUid(report.getUid());
      view.setDateTime(LocalDateTime.parse(report.getDateTime()));
      view.setTotal(report.getTotal().getPayments().stream().map(a -> a.getAmount()).reduce(BigDecimal.ZERO,
            (a, b) -> a.add(b)));
      view.setNumber(report.getNumber());
      return saveReport(view);
   }

   public DailyReportView saveReport(DailyReportView view) {
      // The result is mapped from the entity the DAO returns, not from the input, so any values
      // the DAO sets on save appear in the returned view.
      DailyReport report = reportDao.saveReport(mapper.map(view, DailyReport.class));
      return mapper.map(report, DailyReportView.class);
   }

   /**
    * attention runs first, then the daily report is requested with true; if either throws
    * SDCException, nothing is saved, and saving happens only after printDailyReport returns.
    */
   public DailyReportView closeDay() throws SDCException {
      sdcService.attention();
      Report report = sdcService.printDailyReport(true);
      return saveReport(report);
   }

   private List<DailyReportView> mapList(List<DailyReport> reports) {
      return reports.stream().map(c -> mapper.map(c, DailyReportView.class)).collect(Collectors.toList());
   }

   private Page<DailyReportView> mapPage(Page<DailyReport> page) {
      return new Page<>(page.getPageSize(), page.getPageCount(), page.getPageNumber(), page.getTotalCount(),
            mapList(page.getData()));
   }
}
