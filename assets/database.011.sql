-- Schema of assets/database.011.db, which Database copies on the first run.
-- Made with: sqlite3 assets/database.011.db < assets/database.011.sql
CREATE TABLE livro (id varchar(255), username varchar(255), encomenda int, produtoId int,
  dataInicioleitura long, dataUltimaLeitura long, qtdPaginaLida int, qtdPagina int, percLido real,
  nomeExtenso varchar(255), formato varchar(20), idioma varchar(50), uuid varchar(255), tipoDRM varchar(20),
  primeiroAutor varchar(255), lastUpdate long, tipoLivroSigla varchar(20), tipoAcaoSigla varchar(20),
  downloaded int, filename varchar(1024), currentBookmark varchar(1024), fontSize int,
  sinopse varchar(4096) DEFAULT '-', openCount int, shelf int, borderWidth int DEFAULT -1, borderHeight int DEFAULT -1);
CREATE TABLE user (adobeID varchar(255), clientID varchar(255), firstName varchar(255), lastName varchar(255),
  passwdAdobeID varchar(255), username varchar(255), password varchar(255), samplesAdded int, activated int);
CREATE TABLE preferences (loggedUserId varchar(255));
CREATE TABLE highlight (id INTEGER PRIMARY KEY AUTOINCREMENT, bookmarkStart varchar(1024), bookmarkEnd varchar(1024),
  pageStart real, pageEnd real, bookId varchar(255), text varchar(4096));
CREATE TABLE bookmark (id INTEGER PRIMARY KEY AUTOINCREMENT, bookmarkStart varchar(1024), bookmarkEnd varchar(1024),
  pageStart real, pageEnd real, bookId varchar(255), username varchar(255));
CREATE TABLE annotation (id INTEGER PRIMARY KEY AUTOINCREMENT, bookmarkStart varchar(1024), bookmarkEnd varchar(1024),
  pageStart real, pageEnd real, bookId varchar(255), username varchar(255), text varchar(4096));
CREATE TABLE download (id INTEGER NOT NULL PRIMARY KEY, url varchar(255), status int, suportResume int,
  type varchar(255), filename varchar(255), bookId varchar(255), username varchar(255), mtime int DEFAULT 0);
CREATE TABLE filereferences (bookId varchar(255), ref varchar(255), filename varchar(255), nome varchar(255));
INSERT INTO user VALUES ('', 'LOCAL', '', '', '', 'LOCAL', '', 0, 1);
INSERT INTO preferences VALUES ('LOCAL');
