/*
 * Maps the PI_GROUP table onto the generic TableData grid and writes SQL that also keeps its
 * related tables in step. setColumnTitle and setSqlStr set twelve columns, of which Rel_Dim and
 * Rel_Resource have no PI_GROUP column: getDataSet fills them after the base load by merging
 * sorted link rows into the grid. generateInsertSqlStr allocates a hierarchical group id and a
 * group number, then returns one script that inserts the group, its dimension and source links and
 * its PI_DEF rows, with SqlValues holding the parameters in placeholder order. The update and
 * delete scripts likewise rewrite the links or close open PI_DEF rows.
 */
package ncr.pmm;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;

import ncr.DB.ConnectionEx;
import ncr.DB.Sqlca;
import ncr.DB.StringSplit;

/**
 * Column indexes used throughout: 0 group number, 7 parent group id, 8 dimension list, 9 source
 * list, 10 and 11 start and end dates, compared as text with '21001231'.
 */
public class PIGroupDataTable extends TableData implements Serializable{
	public String Formula = null;

	/**
	 * Number of dimensions in the Rel_Dim cell, set by generateInsertPISqlStr and written to
	 * PI_GROUP's DimCount by generateInsertSqlStr; 0 when the cell is ''.
	 */
	private int DimCount = 0;
	/**
	 * The dimension tokens split from Rel_Dim, still quoted and in list order; filled only when
	 * dimensions were chosen, and read back for the PI_Group_Dim_Relationship inserts.
	 */
	ArrayList strDim = null;
    /**
     * Sets the twelve columns' names, localized titles, editors, JDBC types and nullability; the
     * indexes must match the select in setSqlStr and the index tests in the other methods. Always
     * returns true.
     */
    public boolean setColumnTitle() {

		this.TableName = "PI_GROUP";
		this.column[0].Name = "PI_Group_No";
		this.column[1].Name = "PI_Group_Name";
		this.column[2].Name = "PI_Group_Desc";
		this.column[3].Name = "PI_KPI_Flag";
		this.column[4].Name = "Value_Type_No";
		this.column[5].Name = "Assess_Freq";
		this.column[6].Name = "Calc_Method";
		this.column[7].Name = "PPI_Group_Id";
		this.column[8].Name = "Rel_Dim";
		this.column[9].Name = "Rel_Resource";
		this.column[10].Name = "Start_Date";
		this.column[11].Name = "End_Date";

		this.TableTitle = GlobeArea.sysString.getString(SysString.PI_GROUP_TABLE_TITLE);
		this.column[0].Title =
			GlobeArea.sysString.getString(SysString.PI_GROUP_NO);
		this.column[1].Title = GlobeArea.sysString.getString(SysString.PI_GROUP_NAME);
		this.column[2].Title = GlobeArea.sysString.getString(SysString.PI_GROUP_DESC);
		this.column[3].Title = GlobeArea.sysString.getString(SysString.PI_GROUP_PI_KPI_FLAG);
		this.column[4].Title =
			GlobeArea.sysString.getString(SysString.PI_GROUP_UNIT);
		this.column[5].Title =
			GlobeArea.sysString.getString(SysString.PI_GROUP_ASSESS);
		this.column[6].Title =
			GlobeArea.sysString.getString(SysString.CALC_METHOD);
		this.column[7].Title =
			GlobeArea.sysString.getString(SysString.PPI_GROUP_ID);
		this.column[8].Title =
			GlobeArea.sysString.getString(SysString.REL_DIMS);
		this.column[9].Title =
			GlobeArea.sysString.getString(SysString.REL_RESOURCE);
		this.column[10].Title =
			GlobeArea.sysString.getString(SysString.START_DATE);
		this.column[11].Title =
			GlobeArea.sysString.getString(SysString.END_DATE);

		// The DISTATIC columns 0, 10 and 11 become the where clause in generateUpdateSqlStr; 8 and
		// 9 open a multi-select dialog.
		this.column[0].DispType = TableColumn.DISTATIC;
		this.column[1].DispType = TableColumn.DIEDIT;
		this.column[2].DispType = TableColumn.DIEDIT;
		this.column[3].DispType = TableColumn.DISELECT;
		this.column[4].DispType = TableColumn.DISELECT;
		this.column[5].DispType = TableColumn.DISELECT;
		this.column[6].DispType = TableColumn.DISELECT;
		this.column[7].DispType = TableColumn.DISELECT;
		this.column[8].DispType = TableColumn.DICHECKDIALOG;
		this.column[9].DispType = TableColumn.DICHECKDIALOG;
		this.column[10].DispType = TableColumn.DISTATIC;
		this.column[11].DispType = TableColumn.DISTATIC;
		this.column[0].Editable = false;
		this.column[1].Editable = true;
		this.column[2].Editable = true;
		this.column[3].Editable = true;
		this.column[4].Editable = true;
		this.column[5].Editable = true;
		this.column[6].Editable = true;
		this.column[7].Editable = true;
		this.column[8].Editable = true;
		this.column[9].Editable = true;
		this.column[10].Editable = true;
		this.column[11].Editable = true;
		this.column[0].DataType = Types.VARCHAR;
		this.column[1].DataType = Types.VARCHAR;
		this.column[2].DataType = Types.VARCHAR;
		this.column[3].DataType = Types.VARCHAR;
		this.column[4].DataType = Types.SMALLINT;
		this.column[5].DataType = Types.SMALLINT;
		this.column[6].DataType = Types.SMALLINT;
		this.column[7].DataType = Types.VARCHAR;
		this.column[8].DataType = Types.SMALLINT;
		this.column[9].DataType = Types.VARCHAR;
		this.column[10].DataType = Types.VARCHAR;
		this.column[11].DataType = Types.VARCHAR;
		this.column[0].NotNull = true;
		this.column[1].NotNull = true;
		this.column[2].NotNull = false;
		this.column[3].NotNull = true;
		this.column[4].NotNull = true;
		this.column[5].NotNull = true;
		this.column[6].NotNull = true;
		this.column[7].NotNull = true;
		this.column[8].NotNull = false;
		this.column[9].NotNull = false;
		this.column[10].NotNull = true;
		this.column[11].NotNull = true;

		return true;
	}

	/**
	 * Builds the statement creating the group's PI_DEF rows and appends its parameters to
	 * SqlValues; it also sets DimCount and strDim, so it must run after cells 0, 10 and 11 are
	 * filled and before generateInsertSqlStr reads those fields.
	 */
	public String generateInsertPISqlStr() {
		StringSplit ss = new StringSplit();
		// The trailing comma makes every dimension, the last included, end in a separator for the
		// split; an empty choice, held as '', becomes the text '',.
		String dimNo=""+CurrRowCell[8]+",";
		ArrayList dimValues = new ArrayList();  // the dimensions' parameters, after the row's

		String sqlin = "";

		if(dimNo.equals("'',")) {
			DimCount=0;
			// With no dimensions a single PI row is made whose PI_No equals the group number; the
			// six placeholders take Value_Type_No, name, Assess_Freq, description, KPI flag and
			// Calc_Method in that order.
			sqlin = "insert into pi_def(PI_No,Start_Date,PI_Group_No,Value_Type_No,PI_Name,End_Date,Assess_Freq,PI_Desc,PI_KPI_Flag,Calc_Method) values('" +
				CurrRowCell[0] + "','" + CurrRowCell[10] + "','" + CurrRowCell[0] + "',?,?,'" + CurrRowCell[11] + "',?,?,?,?)";
		} else {
			strDim=new ArrayList();
            String sfrom="";
            String sfullon="";
            String sselect="";
            String sinsert="";

			DimCount=ss.middleCount(dimNo,',');

            for(int i=0;i<DimCount;i++) {
                String dim = ss.split(dimNo, ',', i, i + 1);
                strDim.add(dim);
                if(i!=0) {
                    sfullon=sfullon+"||";
                	sfrom=sfrom+"full outer join";
                	sselect=sselect+",";
					sinsert=sinsert+",";
                }
                sfullon=sfullon+"PI"+i;
            	// Each dimension becomes a derived table of its value numbers; full outer join on
            	// (1=1) pairs every value of one with every value of the others, and a dimension
            	// with no values still lets the other rows through with nulls.
            	sfrom=sfrom+"(select dim_value_no from  pi_dim_value where dim_no=?) as dv"+i+"(dvno)"+(i==0?"":" on (1=1) ");
            	dimValues.add(unquote(dim));
            	// coalesce turns a missing value into '' so the concatenated PI_No does not become
            	// null.
            	sselect=sselect+"coalesce(dv"+i+".dvno,'')";
            	sinsert+="PI"+i;
            }
			// Example: group G with two dimensions whose values are a,b and x,y gives sfullon
			// PI0||PI1 and four rows with PI_No Gax, Gay, Gbx and Gby. The casts type the
			// placeholders in the select list, and those six come before the dimension
			// placeholders in the from clause.
			sqlin = "insert into pi_def(PI_No,Start_Date,PI_Group_No,Value_Type_No,PI_Name,End_Date,Assess_Freq,PI_Desc,PI_KPI_Flag,Calc_Method)"
            +" select '"+CurrRowCell[0] + "'||"+sfullon+",Start_Date,PI_Group_No,Value_Type_No,PI_Name,End_Date,Assess_Freq,PI_Desc,PI_KPI_Flag,Calc_Method from ("
            +"select "+sselect+",'" + CurrRowCell[10] + "','" + CurrRowCell[0] + "',cast(? as smallint),cast(? as varchar(60)),'" + CurrRowCell[11] + "',cast(? as smallint),cast(? as varchar(200)),cast(? as varchar(1)),cast(? as smallint)"
            +" from"+sfrom+")"
			+"as dv("+sinsert+",Start_Date,PI_Group_No,Value_Type_No,PI_Name,End_Date,Assess_Freq,PI_Desc,PI_KPI_Flag,Calc_Method)";
		}
		// the row's cells are the statement's parameters
		SqlValues.add(CurrRowCell[4]);
		// The VARCHAR cells are turned into strings with ""+, while the SMALLINT cells 4, 5 and 6
		// are passed as they are.
		SqlValues.add(""+CurrRowCell[1]);
		SqlValues.add(CurrRowCell[5]);
		SqlValues.add(""+CurrRowCell[2]);
		SqlValues.add(""+CurrRowCell[3]);
		SqlValues.add(CurrRowCell[6]);
		// Dimension numbers go last because their placeholders sit in the from clause, after the
		// select list.
		SqlValues.addAll(dimValues);
		System.out.println(sqlin);
		return sqlin;

    }
    public String generateInsertSqlStr() {
		System.out.println("in PIGroupDataTable");
		String sqlin = "";

		// Cells 0, 10 and 11 are filled here because generateInsertPISqlStr and the link inserts
		// read them; getNextId runs first since, when the parent has no free trailing pair, it
		// pads stored ids and appends 00 to cell 7, which is then inserted as PPI_Group_Id.
		TCalendar cal = new TCalendar();
			//获得下一个编号
			String currPiGroupId = this.getNextId(12);
			//设置当前行第一个编号(PI_Group_No)
			this.CurrRowCell[0] = this.getNextNo();
			//设置当前行生效日期(Start_Date)
			this.CurrRowCell[10] = cal.getDate(0);
			//设置当前行结束日期
			this.CurrRowCell[11] = "21001231";

		String sqlin_pi = generateInsertPISqlStr();
		ArrayList piValues = SqlValues;  // its values follow those of the statements before it
		// SqlValues is swapped out so the PI statement, which had to be built now to set DimCount
		// and strDim, can end the script with its parameters appended last.
		SqlValues = new ArrayList();

		//create the sql

		sqlin += "" + "Insert into " + TableName;

		String temp1 = "";
		String temp2 = "";
		String temp_data = "";
		boolean isfirst = true;

		for (int i = 0; i < nColumnCount; i++) {
            // Rel_Dim and Rel_Resource are stored only through the link tables below.
            if(i==8||i==9) {
            	continue;
            }
			temp_data = "";
			if (column[i].DataType == java.sql.Types.CHAR
				|| column[i].DataType == java.sql.Types.DATE
					|| column[i].DataType == java.sql.Types.VARCHAR)
				temp_data = "'";

			if (!isfirst) {
				temp1 += " , ";
				temp2 += " , ";
			} else
				isfirst = false;
			System.out.println("i:" + i + " Name:" + column[i].Name);

			//设置查询字段
			temp1 += column[i].Name;
			//设置查询字段的值
			temp2 += "?";
			SqlValues.add(temp_data.length() > 0 ? "" + this.CurrRowCell[i] : this.CurrRowCell[i]);
		}

		// PI_Group_Id, DimCount and level 1 are literals, so they take no entry in SqlValues.
		sqlin = sqlin + " ( " + temp1 + ",PI_Group_Id,DimCount,PI_Group_Level" + " ) values( " + temp2 + ",'" + currPiGroupId+"',"+DimCount+",1);";

		
		String sqlin2="";
		
		// This is the same '' test generateInsertPISqlStr makes, so strDim is always filled when
		// this branch runs.
		if (!this.CurrRowCell[8].equals("''")) {
			for(int i=0; i<DimCount; i++){

				sqlin2 = sqlin2 + "insert into PI_Group_Dim_Relationship(PI_Group_No,Start_Date,Dim_No,Dim_Level)"
						+ " Values ('" + this.CurrRowCell[0] + "','" + this.CurrRowCell[10] + "',?,"+(i+1)+");";
				// Dim_Level is the dimension's 1-based position in Rel_Dim; the third one listed
				// gets 3.
				SqlValues.add(unquote((String)strDim.get(i)));
			}
			sqlin += sqlin2;
        }
		String sqlin3="";
		if (!this.CurrRowCell[9].equals("''")) {
			// Links the group only to SRC_DEF rows whose Source_Id is in the list marks builds
			// from cell 9.
			sqlin3 = sqlin3 + "insert into PI_SRC_Relationship(PI_Group_No,Start_Date,Source_Id)"
		  				 + " select '" + this.CurrRowCell[0] + "','" + this.CurrRowCell[10]
		  				 + "',Source_Id from SRC_DEF where Source_Id in (" + marks(this.CurrRowCell[9]) + ");";
			  sqlin += sqlin3;
        }

		sqlin += sqlin_pi;
		SqlValues.addAll(piValues);
		return sqlin;
	}
	/**
	 * Builds an update whose where clause uses the stored values of the static or read-only
	 * columns (0, 10 and 11) and whose set clause takes the other columns from the edited row,
	 * then replaces the group's links when dimensions or sources were chosen.
	 */
	public String generateUpdateSqlStr() {
		String sqlin = "";

		//create the sql

		sqlin += "" + "update " + TableName;

		String temp1 = "";
		String temp2 = "";
		String temp_data = "";
		boolean isfirst = true;
            boolean isFirst2 = true;
		// The stored grid row, not CurrRowCell, supplies the key values.
		ArrayList row = (ArrayList)this.DataGrid.get(this.nCurrRow);
		ArrayList whereValues = new ArrayList();

		for (int i = 0; i < this.nColumnCount; i++) {
            if(i==8||i==9) {
            	continue;
            }
			temp_data = "";

			if (column[i].DataType == java.sql.Types.CHAR
				|| column[i].DataType == java.sql.Types.DATE
					|| column[i].DataType == java.sql.Types.VARCHAR)
				temp_data = "'";

			if (column[i].DispType == TableColumn.DISTATIC
				|| !column[i].Editable) {
				if (!isfirst) {
					temp1 += " and ";
				}
				else
					isfirst = false;

					temp1 += column[i].Name + "=?";
					// Key values are held apart because their placeholders follow every set
					// placeholder in the statement.
					whereValues.add(((TableCell)row.get(i)).Value);
			}
			else {
				if (!isFirst2) {
					temp2 += " , ";

				} else
					isFirst2 = false;
				temp2 += column[i].Name + "=?";
				SqlValues.add(temp_data.length() > 0 ? "" + this.CurrRowCell[i] : this.CurrRowCell[i]);
			}
		}
		SqlValues.addAll(whereValues);

		sqlin = sqlin + " set " + temp2 + " where " + temp1 + ";";

		String sqlin2="";
		String sqlin3="";
		if (!this.CurrRowCell[8].equals("''")) {
			// Deletes the group's dimension links for all start dates, then inserts one per Dim_no
			// in the list marks builds from cell 8, dated with the stored Start_Date.
			sqlin2 = "delete from PI_Group_Dim_Relationship where PI_Group_No='"+((TableCell)row.get(0)).Value+"';"
  					+"insert into PI_Group_Dim_Relationship(PI_Group_No,Start_Date,Dim_No)"
  					+" select '"+((TableCell)row.get(0)).Value+"','"+((TableCell)row.get(10)).Value
  					+"',Dim_no from PI_dimension where Dim_no in (" + marks(this.CurrRowCell[8]) + ");";
			 sqlin+=sqlin2;
        }

		if (!this.CurrRowCell[9].equals("''")) {
			// Same replacement for source links, using the list from cell 9 and the SRC_DEF table.
			sqlin3="delete from PI_SRC_Relationship where PI_Group_No='"+((TableCell)row.get(0)).Value+"';"
			   + "insert into PI_SRC_Relationship(PI_Group_No,Start_Date,Source_Id)"
			   +" select '"+((TableCell)row.get(0)).Value+"','"+((TableCell)row.get(10)).Value
			   +"',Source_Id from SRC_DEF where Source_Id in (" + marks(this.CurrRowCell[9]) + ");";
			sqlin+=sqlin3;
        }

		System.out.println(sqlin);

		return sqlin;
	}

	/**
	 * The two '' literals keep the places of Rel_Dim and Rel_Resource; ordering by group number
	 * then start date is what the merges in getPIGroupDims and getPIGroupResource rely on.
	 */
	public boolean setSqlStr() {

		boolean a= super.setSqlStr(
		"select PI_Group_No,PI_Group_Name,PI_Group_Desc,PI_KPI_Flag,"
			+ "Value_Type_No,Assess_Freq,Calc_Method,PPI_Group_Id,'','',Start_Date,End_Date"
		   + " from PI_Group order by PI_Group_No,Start_Date");
		return a;
	}

	/**
	 * After the inherited delete, closes the group's PI_DEF rows with the same start date that are
	 * still open (end 21001231), setting End_Date to TCalendar's getDate(0).
	 */
	public String generateDeleteSqlStr(){
	    String sql=super.generateDeleteSqlStr();
        ArrayList row = (ArrayList)this.DataGrid.get(this.nCurrRow);
	    TCalendar cal = new TCalendar();

		sql+="; update PI_Def set ";
		sql+="End_Date = '"+ cal.getDate(0) +"'";
		sql+=" where PI_Group_No='"+((TableCell)row.get(0)).Value+"'"
		+" and Start_date='"+((TableCell)row.get(10)).Value+"'"
		+" and end_date='21001231';";

		System.out.println(sql);

		return sql;
	}
	/**
	 * Fills the drop-downs of the DISELECT columns 3 to 7. Always returns true.
	 */
	public boolean generateComboBox() {


		this.dataComboBox[3] = new DataComboBox();
		this.dataComboBox[3].setPIKPIFlag();

		this.dataComboBox[4] = new DataComboBox();
		this.dataComboBox[4].setSqlStr("select distinct Value_Type_No,Value_Type_Name from VALUE_TYPE_DEF"
		+" where end_date='21001231'"
		+" order by Value_Type_No");

		this.dataComboBox[5] = new DataComboBox();
		this.dataComboBox[5].setAssessFreq();

		this.dataComboBox[6] = new DataComboBox();
		this.dataComboBox[6].setCalcuMethod();

		this.dataComboBox[7] = new DataComboBox();
		// Parent choices use PI_Group_Id as their key under the alias PI_Group_No, plus a '00'
		// entry with the localized empty label; getNextId treats a parent made only of 00 pairs as
		// the root.
		this.dataComboBox[7].setSqlStr(
			"select PI_Group_No,PI_Group_Name from (select distinct PI_Group_Id,PI_Group_Name from PI_Group union select * from (select  '00','"+GlobeArea.sysString.getString(SysString.STR_NULL)+"' ) as a(pid,pname)) as b(PI_Group_No,PI_Group_Name) order by PI_Group_No ");
    // The selectable items are narrowed to groups whose start and end dates span today as YYYYMMDD
    // text.
    this.dataComboBox[7].setSelectItems(
    "select PI_Group_No,PI_Group_Name from (select distinct PI_Group_Id,PI_Group_Name from PI_Group where cast(cast(current_date as format 'YYYYMMDD') as char(8)) between start_date and end_date union select * from (select  '00','"+GlobeArea.sysString.getString(SysString.STR_NULL)+"' ) as a(pid,pname)) as b(PI_Group_No,PI_Group_Name) order by PI_Group_No ");
		return true;
	}
    /**
     * Derives the PI_Group_Id for a new child of the parent id in cell 7, reading ids as
     * two-character pairs in which trailing 00 pairs are free levels.
     */
    public String getNextId(int nLevel) {
		ConnectionEx conn=null;
		int i=0;
		String sSql="";
		String curId=CurrRowCell[7];
		String strTemp="";
		String strTemp2="";
		int nParentLen=0;
		int nId=curId.length();
		String nextNo = "";
		int j;
		boolean f=false;
		// skip trailing "00" pairs of the parent id
		for(j=nId-2;j>=0;j=j-2){
			if(!curId.substring(j,j+2).equals("00"))
				break;
		}
		// j ends at the last non-00 pair, or -2 if every pair is 00; nParentLen counts the
		// trailing zero characters. Example: 010000 gives pattern 01% and nParentLen 4, while 00
		// gives pattern % and nParentLen 2.
		strTemp=curId.substring(0,j+2)+"%";
		nParentLen=nId-j-2;
		// No trailing 00 pair means the parent already uses every level the id length allows, so
		// stored ids must be lengthened.
		if(nParentLen ==0){//修改pi_group_id  pi_group_level
			f=true;
		}
		if(f){
			strTemp2=curId+"01";
			// Appends 00 to every PI_Group_Id and PPI_Group_Id starting with the parent's first
			// pair, so they match the new length of parent+01, and raises a group's level when the
			// new depth reaches it. Example: parent 01 at level 1 yields 0101; 1+2-1=2 is at least
			// 1, so 01 becomes 0100 at level 2.
			String ssql="update pi_group set pi_group_level=(case when 1+"+strTemp2.length()/2+"-length(pi_group.pi_group_id)/2>=pi_group.pi_group_level then pi_group.pi_group_level+1 else pi_group.pi_group_level end)"
			 +",pi_group_id=pi_group_id||'00' where pi_group_id like '"+strTemp2.substring(0,2)+"%';"
			 +"update pi_group set ppi_group_id=ppi_group_Id||'00' where ppi_group_id like '"+strTemp2.substring(0,2)+"%';";
			nextNo=strTemp2;
			// Keeps cell 7 equal to the parent's padded id, which generateInsertSqlStr stores as
			// PPI_Group_Id.
			CurrRowCell[7]+="00";
			try {
				System.out.println(ssql);
				conn=new ConnectionEx();
				Sqlca sqlca=new Sqlca(conn);
				// Executed at once rather than added to the returned script; a failure is only
				// printed and the new id is still returned.
				sqlca.execute(ssql);
				i=0;
				while(sqlca.next()) {
					sqlca.getString(1);
					i++;
				}
				sqlca.closeAll();
				System.out.println("KPI图形化展示中的参数："+"rowCount="+i);
			}catch(Exception ea) {
				System.out.println("sql exception:"+ea.getMessage());
			}
			return nextNo;
		}

		try {
			// The highest id under the parent's prefix; with no children yet it is the parent
			// itself, e.g. 0100 for pattern 01%.
			sSql = "select max(PI_Group_Id) from "
					+ this.TableName +" where PI_Group_Id like '"+strTemp+"'";
			System.out.println(sSql);

			conn=new ConnectionEx();
			Sqlca sqlca=new Sqlca(conn);
			sqlca.execute(sSql);
			i=0;
			while(sqlca.next()) {
				nextNo="";
				nextNo+=sqlca.getString(1);
				i++;
			}
			sqlca.closeAll();
			System.out.println("KPI图形化展示中的参数："+"rowCount="+i);
		}catch(Exception ea) {
			System.out.println("sql exception:"+ea.getMessage());
		}
		// The pair at the first free level is passed to the inherited getNextNo and the remaining
		// nParentLen-2 zeros are kept. Example: parent 010000 with maximum 010300 gives 01, then
		// getNextNo of 03, then 00. If the query failed, nextNo is empty and substring throws.
		strTemp2="";
		for(int k=0;k<nParentLen-2;k++)
			strTemp2+="0";
		return nextNo.substring(0,nId-nParentLen)+super.getNextNo(nextNo.substring(nId-nParentLen,nId-nParentLen+2))+strTemp2;
	}
	//设置Pi_Group_No

		public String getNextNo(){
		// Takes the largest PI_Group_No in the table and lets the inherited getNextNo derive the
		// next one; on a query error an empty string is passed instead.
		ConnectionEx conn=null;
		int i=0;
		String sSql="";
		String nextNo="";
		try {
			sSql = "select max(" + this.column[0].Name + ") from "
					+ this.TableName;
			System.out.println(sSql);

			conn=new ConnectionEx();
			Sqlca sqlca=new Sqlca(conn);
			sqlca.execute(sSql);
			i=0;
			while(sqlca.next()) {
				nextNo="";
				nextNo+=sqlca.getString(1);
				i++;
			}
			sqlca.closeAll();
			System.out.println("KPI图形化展示中的参数："+"rowCount="+i);
		}catch(Exception ea) {
			System.out.println("sql exception:"+ea.getMessage());
		}

		return super.getNextNo(nextNo);
	}
	/**
	 * Loads the grid through the inherited getDataSet, then fills the Rel_Dim and Rel_Resource
	 * cells that setSqlStr selects as ''.
	 */
	protected boolean getDataSet() {
		super.getDataSet();
		if (DataGrid.size() == 0)  // no groups to add dimensions and sources to
			return true;
		getPIGroupDims();
		getPIGroupResource();

	return true;
	}
	/**
	 * Merges dimension names into column 8 by walking link rows and grid rows together, both
	 * sorted by group number then start date, so each row's names come in Dim_No order.
	 */
	private boolean getPIGroupDims() {
		ConnectionEx conn=null;
		int i=0;
		String sSql="";

		sSql="select PI_Group_no,pgd.Start_Date,Dim_Name from PI_GROUP_DIM_RELATIONSHIP pgd join Pi_dimension pd on (pgd.dim_no=pd.dim_no) order by PI_Group_No,pgd.Start_Date,pgd.Dim_No";

		i=0;
		// Row 0 exists because getDataSet returns early on an empty grid.
		int nRow=0;ArrayList row= (ArrayList)this.DataGrid.get(nRow);
        String PiNODate="";
        String startDate="";
        StringBuffer sb=null;
        try {
            System.out.println(sSql);
            conn=new ConnectionEx();
            Sqlca sqlca=new Sqlca(conn);
            sqlca.execute(sSql);
            System.out.println("KPI图形化展示中的参数："+"sqlExecuted!getPIGroupDims");
            i=0;
            while(sqlca.next()) {
            	PiNODate="";
            	startDate="";
                // Keys are compared with String.compareTo, so the database sort order must agree
                // with it for the walk to stay in step.
                PiNODate+=sqlca.getString(1);
                startDate+=sqlca.getString(2);
            	// advance to the grid row matching this group number and start date
            	while((PiNODate.compareTo(((TableCell)row.get(0)).Value)>0)
            			||(PiNODate.compareTo(((TableCell)row.get(0)).Value)==0)&&(startDate.compareTo(((TableCell)row.get(10)).Value)>0)){
             		nRow++;
             		// A link whose key lies beyond the last grid row makes get throw; the catch
             		// below prints it and the remaining links are not merged.
             		row= (ArrayList)this.DataGrid.get(nRow);
            	}
                // After the loop the link's key is no larger than the row's, so these two tests
                // pass only when group number and start date both match exactly; links without a
                // matching row are skipped.
                if(PiNODate.compareTo(((TableCell)row.get(0)).Value)>=0){
	               if(((PiNODate.compareTo(((TableCell)row.get(0)).Value)!=0)||(startDate.compareTo(((TableCell)row.get(10)).Value)>=0))){
		               // Adds a comma only when the cell already has text: an empty cell, then
		               // Region, then Product gives Region,Product.
		               sb= new StringBuffer();
		               ((TableCell)row.get(8)).Value=sb.append(((TableCell)row.get(8)).Value).append("").append(((TableCell)row.get(8)).Value.length()==0?"":",").append(sqlca.getString(3)).toString();
		               i++;
	               }
                }
            }

            sqlca.closeAll();
            System.out.println("KPI图形化展示中的参数："+"rowCount="+i);
        }catch(Exception ea) {
            System.out.println("sql exception:"+ea.getMessage());
        }
        return true;
	}

	/**
	 * The same merge as getPIGroupDims, writing source names into column 9 in Source_Id order.
	 */
	private boolean getPIGroupResource() {
		ConnectionEx conn=null;
		int i=0;
		String sSql="";

		sSql="select PI_Group_no,pgs.Start_Date,Source_Name from PI_SRC_RELATIONSHIP pgs join SRC_DEF on (pgs.Source_Id=SRC_DEF.Source_Id) order by PI_Group_No,pgs.Start_Date,pgs.Source_Id";


		i=0;
	int nRow=0;ArrayList row= (ArrayList)this.DataGrid.get(nRow);
    String PiNODate="";
    String startDate="";
    StringBuffer sb=null;;
		try {
			System.out.println(sSql);
			conn=new ConnectionEx();
			Sqlca sqlca=new Sqlca(conn);
			sqlca.execute(sSql);
			System.out.println("KPI图形化展示中的参数："+"sqlExecuted!getPIGroupDims");
			i=0;
			while(sqlca.next()) {
				PiNODate="";
				startDate="";
				PiNODate+=sqlca.getString(1);
				startDate+=sqlca.getString(2);
				// advance to the grid row matching this group number and start date
				while((PiNODate.compareTo(((TableCell)row.get(0)).Value)>0)
						||(PiNODate.compareTo(((TableCell)row.get(0)).Value)==0)&&(startDate.compareTo(((TableCell)row.get(10)).Value)>0)){
				    nRow++;
				    row= (ArrayList)this.DataGrid.get(nRow);
				}

				// As in the dimension merge, only an exact match on group number and start date
				// appends the name.
				if(PiNODate.compareTo(((TableCell)row.get(0)).Value)>=0){
					if(((PiNODate.compareTo(((TableCell)row.get(0)).Value)!=0)||(startDate.compareTo(((TableCell)row.get(10)).Value)>=0))){
						sb= new StringBuffer();
						((TableCell)row.get(9)).Value=sb.append(((TableCell)row.get(9)).Value).append("").append(((TableCell)row.get(9)).Value.length()==0?"":",").append(sqlca.getString(3)).toString();
						i++;
					}
				}

			}


			sqlca.closeAll();
			System.out.println("KPI图形化展示中的参数："+"rowCount="+i);
		}catch(Exception ea) {
			System.out.println("sql exception:"+ea.getMessage());
		}

		return true;
	}


}
