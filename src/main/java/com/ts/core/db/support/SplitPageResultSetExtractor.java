/*
 * Maps one page of a JDBC result set through a RowMapper: the first start rows are skipped, then
 * at most len rows are mapped into a list.
 */
package com.ts.core.db.support;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class SplitPageResultSetExtractor implements ResultSetExtractor {

	private final int start;
	private final int len;
	private final RowMapper rowMapper;

	public SplitPageResultSetExtractor(RowMapper rowMapper, int start, int len) {
		this.rowMapper = rowMapper;
		this.start = start;
		this.len = len;
	}

	@Override
	public Object extractData(ResultSet rs) throws SQLException,
			DataAccessException {
		List result = new ArrayList();
		int rowNum = 0;
		int end = start + len;
		if (start > 0) {
			// absolute(20) parks the cursor on row 20, so with len 10 rows 21 to 30 are mapped
			// with rowNum 1 to 10; this needs a scrollable result set.
			rs.absolute(start);
		}
		while (rs.next()) {
			rowNum++;
			if (rowNum > len) {
				break;
			}
			result.add(rowMapper.mapRow(rs, rowNum));
		}
		return result;
	}

}
