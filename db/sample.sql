-- Sample data: a head office 00 with two branches, an administrator U00 and the user U01, one goal
-- tree of PI groups (G002 has the dimensions 01 and 02), values, plans and history around 20040301.
insert into Branch values ('00','总行',null,1),('01','东城支行','00',2),('02','西城支行','00',2);
insert into User_Def values ('U00','admin','admin'),('U01','guest','guest');
insert into Role_Def values ('R00','管理员','全部权限',0,'20040101','21001231'),('R01','分析员','分析权限',1,'20040101','21001231');
insert into User_Role values ('R00','U00'),('R01','U01');
insert into Role_Branch_Auth values ('R00','00','U00',1),('R00','01','U00',1),('R00','02','U00',1),('R01','00','U00',1),('R01','01','U00',1);
insert into Role_PI_Auth values ('R00','G001','U00',1),('R00','G002','U00',1),('R00','G003','U00',1),('R01','G001','U00',1),('R01','G002','U00',1);
insert into Value_Type_Def values (1,'元','金额','20040101','21001231'),(2,'户','户数','20040101','21001231');
insert into Goal values ('01','财务目标','财务类指标',20040101,'21001231'),('02','客户目标','客户类指标',20040101,'21001231');
insert into PI_Group values
 ('G001','0100','经营指标','经营类指标组',2,'0000','P',1,2,0,0,'20040101','21001231'),
 ('G002','0101','存款余额','各项存款余额',1,'0100','K',1,2,0,2,'20040101','21001231'),
 ('G003','0102','贷款余额','各项贷款余额',1,'0100','K',1,2,1,0,'20040101','21001231');
insert into Goal_PI_Relationship values ('01','G001','1','20040101','21001231'),('02','G002','1','20040101','21001231');
insert into PI_Dimension values ('01','币种','存款币种','20040101','21001231'),('02','客户类型','存款客户类型','20040101','21001231');
insert into PI_Dim_Value values ('01','00','全部币种',null,'20040101','21001231'),('01','01','人民币',null,'20040101','21001231'),('01','02','外币',null,'20040101','21001231'),
 ('02','00','全部客户',null,'20040101','21001231'),('02','01','个人',null,'20040101','21001231'),('02','02','对公',null,'20040101','21001231');
insert into PI_Group_Dim_Relationship values ('G002','01',1,'20040101'),('G002','02',2,'20040101');
insert into Src_Type_Def values (1,'报表','月报表','20040101','21001231'),(2,'网页','网页资料','20040101','21001231');
insert into Src_Def values ('S01',1,'存款月报','存款月报表','http://localhost/report/s01','20040101','21001231'),('S02',2,'贷款资料','贷款网页','http://localhost/web/s02','20040101','21001231');
insert into PI_Src_Relationship values ('G002','S01','20040101');
insert into PI_Disp_Method select 'G002',m,'01','02','20040101','21001231' from (values (1),(2),(3),(4),(5),(6),(8)) as d(m);
insert into PI_Def values
 ('G0020000','存款余额','全部存款','G002',null,'K',1,2,0,null,null,'20040101','21001231'),
 ('G0020100','人民币存款','人民币存款','G002','G0020000','P',1,2,0,null,null,'20040101','21001231'),
 ('G0020200','外币存款','外币存款','G002','G0020000','P',1,2,0,null,null,'20040101','21001231'),
 ('G0020001','个人存款','个人存款','G002','G0020000','P',1,2,0,null,null,'20040101','21001231'),
 ('G0020002','对公存款','对公存款','G002','G0020000','P',1,2,0,null,null,'20040101','21001231'),
 ('G003','贷款余额','全部贷款','G003',null,'K',1,2,1,null,null,'20040101','21001231');
-- Values: branch 01 holds 60% and branch 02 40% of head office 00, each PI a share of G0020000.
insert into PI_Value select p.pi, b.br, d.dt, round(p.part * b.part * d.base, 2)
 from (values ('G0020000',1.0),('G0020100',0.7),('G0020200',0.3),('G0020001',0.45),('G0020002',0.55),('G003',0.8)) as p(pi,part)
 cross join (values ('00',1.0),('01',0.6),('02',0.4)) as b(br,part)
 cross join (values ('20040229',900.0),('20040301',1000.0),('20040302',1100.0)) as d(dt,base);
insert into PI_Plan select pi_no, branch_no, process_date, round(pi_value * 1.1, 2) from PI_Value;
insert into PI_Plan select pi_no, branch_no, '20040000', pi_plan_value * 300 from PI_Plan where process_date='20040301';
insert into PI_Hist_Stat select pi_no, branch_no, process_date, pi_value * 60, '20040215', pi_value * 1.2, '20040105', pi_value * 0.8,
 '20040229', pi_value * 0.9, '20030301', pi_value * 0.75 from PI_Value where process_date='20040301';
insert into Alarm_Indicator values (1,'正常','green.gif','20040101','21001231'),(2,'警告','yellow.gif','20040101','21001231'),(3,'严重','red.gif','20040101','21001231');
insert into PI_Alarm select pi, ind, 1, s, e, '20040101', '21001231'
 from (values ('G0020000'),('G003')) as p(pi) cross join (values (3,-1.0,-0.2),(2,-0.2,-0.05),(1,-0.05,10.0)) as r(ind,s,e);
insert into PI_Relationship_Def values ('01','因果','因果关系',1,'00','20040101','21001231');
insert into PI_RelPI_Relationship values ('G0020000','G003','01',0.5,'20040101','21001231');
insert into pmmdate select to_char(d,'YYYYMMDD'), 0 from generate_series(date '2004-02-20', date '2004-03-10', interval '1 day') as g(d);
insert into pmmdate values ('20040250',1),('20040260',1),('20040340',1),('20040200',2),('20040300',2),('20042000',3),('20040000',4);
insert into user_menu values ('1','系统管理','-1','M1','系统维护'),('2','用户管理','1','M1','用户维护'),('3','角色管理','1','M1','角色维护'),
 ('4','指标分析','-1','M2','分析页面'),('5','趋势分析','4','M2','历史趋势');
-- GPRS income 01010101, the PI the older ChartData names its trend series after.
insert into PI_Value values ('01010101','00','20040229',500),('01010101','00','20040301',520),('01010101','00','20040302',480);
