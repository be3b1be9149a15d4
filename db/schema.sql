-- Schema of the PMM tables, for PostgreSQL standing in for the Teradata server.
-- Dates are 8-character yyyyMMdd text, 21001231 marks an open row. A column is numeric where
-- the code writes its value unquoted, text where it quotes it.
drop schema if exists public cascade;
create schema public;

create table PMM_String (String_Id integer primary key, String_Name varchar(60), String_Value varchar(200), String_Frm varchar(60));
create table User_Def (User_Id varchar(10) primary key, User_Name varchar(40), User_PW varchar(40));
create table Role_Def (Role_Id varchar(10), Role_Name varchar(60), Role_Desc varchar(200), Role_Type smallint, Start_Date varchar(8), End_Date varchar(8));
create table User_Role (Role_Id varchar(10), User_Id varchar(10));
create table Branch (Branch_No varchar(10) primary key, Branch_Name varchar(60), PBranch_No varchar(10), Branch_Level integer);
create table Role_Branch_Auth (Role_Id varchar(10), Branch_No varchar(10), Grantor_Id varchar(10), Branch_Ext_Level integer);
create table Role_PI_Auth (Role_Id varchar(10), PI_Group_No varchar(10), Grantor_Id varchar(10), PI_Ext_Level integer);
create table Goal (Goal_Id varchar(10), Goal_Name varchar(60), Goal_Desc varchar(200), Start_Date numeric(8), End_Date varchar(8));
create table Goal_PI_Relationship (Goal_Id varchar(10), PI_Group_No varchar(10), Weight varchar(10), Start_Date varchar(8), End_Date varchar(8));
create table Value_Type_Def (Value_Type_No smallint, Value_Type_Name varchar(60), Value_Type_Desc varchar(200), Start_Date varchar(8), End_Date varchar(8));
create table PI_Group (PI_Group_No varchar(10), PI_Group_Id varchar(20), PI_Group_Name varchar(60), PI_Group_Desc varchar(200),
  PI_Group_Level integer, PPI_Group_Id varchar(20), PI_KPI_Flag varchar(1), Value_Type_No smallint, Assess_Freq smallint,
  Calc_Method smallint, DimCount integer, Start_Date varchar(8), End_Date varchar(8));
create table PI_Dimension (Dim_No varchar(10), Dim_Name varchar(60), Dim_Desc varchar(200), Start_Date varchar(8), End_Date varchar(8));
create table PI_Dim_Value (Dim_No varchar(10), Dim_Value_No varchar(10), Dim_Value_Name varchar(60), Dim_Value_Desc varchar(200), Start_Date varchar(8), End_Date varchar(8));
create table PI_Group_Dim_Relationship (PI_Group_No varchar(10), Dim_No varchar(10), Dim_Level integer, Start_Date varchar(8));
create table Src_Type_Def (Source_Type_No smallint, Source_Type_Name varchar(60), Source_Type_Desc varchar(200), Start_Date varchar(8), End_Date varchar(8));
create table Src_Def (Source_Id varchar(10), Source_Type_No smallint, Source_Name varchar(60), Source_Desc varchar(200), Source_URL varchar(200), Start_Date varchar(8), End_Date varchar(8));
create table PI_Src_Relationship (PI_Group_No varchar(10), Source_Id varchar(10), Start_Date varchar(8));
create table PI_Disp_Method (PI_Group_No varchar(10), PI_Disp_Method_No smallint, Option_Dim_No varchar(10), Check_Dim_No varchar(10), Start_Date varchar(8), End_Date varchar(8));
create table PI_Def (PI_No varchar(30), PI_Name varchar(60), PI_Desc varchar(200), PI_Group_No varchar(10), PPI_No varchar(30), PI_KPI_Flag varchar(1),
  Value_Type_No smallint, Assess_Freq smallint, Calc_Method smallint, Formula varchar(400), Formula_Id varchar(20), Start_Date varchar(8), End_Date varchar(8));
create table PI_Value (PI_No varchar(30), Branch_No varchar(10), Process_Date varchar(8), PI_Value numeric(18,2));
create table PI_Plan (PI_No varchar(30), Branch_No varchar(10), Process_Date varchar(8), PI_Plan_Value numeric(18,2));
create table PI_Hist_Stat (PI_No varchar(30), Branch_No varchar(10), Process_Date varchar(8), Value_Sum numeric(18,2),
  Date_Max varchar(8), Value_Max numeric(18,2), Date_Min varchar(8), Value_Min numeric(18,2), Date_Last varchar(8), Value_Last numeric(18,2),
  Date_LastY varchar(8), Value_LastY numeric(18,2));
create table Alarm_Indicator (Alarm_Ind_No smallint, Alarm_Ind_Name varchar(60), Alarm_Ind_Img varchar(200), Start_Date varchar(8), End_Date varchar(8));
create table PI_Alarm (PI_No varchar(30), Alarm_Ind_No smallint, Alarm_Type smallint, Range_Start numeric(9,4), Range_End numeric(9,4), Start_Date varchar(8), End_Date varchar(8));
create table PI_Relationship_Def (Relate_No varchar(10), Relate_Name varchar(60), Relate_Desc varchar(200), Relate_Type_Level numeric(4), PRelate_No varchar(10), Start_Date varchar(8), End_Date varchar(8));
create table PI_RelPI_Relationship (PI_No varchar(30), Relate_PI_No varchar(30), Relate_No varchar(10), Weight numeric(9,4), Start_Date varchar(8), End_Date varchar(8));
create table PI_Formula_Def (Operator varchar(10), Left_Node varchar(30), Right_Node varchar(30), Formula_Id varchar(20), Formula_Level integer, Start_Date varchar(8), End_Date varchar(8));
create table Not_To_Disp (User_Id varchar(10), PI_Group_No varchar(10), Ext_Level integer);
create table pmmdate (Calendar_Date varchar(8), DateType integer);
create table user_menu (menu_id varchar(10), menu_name varchar(60), menu_parent_id varchar(10), module_id varchar(10), menu_desc varchar(200));
