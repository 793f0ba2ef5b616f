/*
 * Holds one page of query results with its page size, page number, page count and total row count.
 * of copies these values from a Spring Data page, and empty gives a page with no rows and all
 * counts zero.
 */
package rs.rensania.pos.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of rows with its paging values.
 */
public class Page<T> {

    private final int pageSize;
    private final int pageCount;
    private final int pageNumber;
    private final int totalCount;
    private final List<T> data;

    public Page(int pageSize, int pageCount, int pageNumber, int totalCount, List<T> data) {
        this.pageSize = pageSize;
        this.pageCount = pageCount;
        this.pageNumber = pageNumber;
        this.totalCount = totalCount;
        this.data = data;
    }

    public static <T> Page<T> of(org.springframework.data.domain.Page<T> page) {
        // Spring's total element count is a long and is narrowed to int here.
        return new Page<>(page.getSize(), page.getTotalPages(), page.getNumber(), (int) page.getTotalElements(),
                page.getContent());
    }

    public static <T> Page<T> empty() {
        // Each call gets its own mutable list rather than a shared one.
        return new Page<>(0, 0, 0, 0, new ArrayList<>());
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<T> getData() {
        return data;
    }
}
