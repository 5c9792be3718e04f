      * Customer record: subfields by from/to positions
     DCUSTREC          DS
     D CUSTNAME                1     20A
     D CUSTNO                 21     24B 0
     D BALANCE                25     29P 2
     D QTY                    30     33I 0
     D RATE                   34     41F
     D ZIP                    42     46S 0
     D FLAG                   47     47N
     D CODE                   48     49U 0
     D NICK                          10A   OVERLAY(CUSTNAME)
      /COPY QRPGLESRC,OTHER
     DAMOUNT           S              9P 2
     DMONTHS           S              3A   DIM(12)
      /FREE
        dcl-s ignored char(5);
      /END-FREE
     DCUSTCOPY         DS                  LIKEDS(CUSTREC)
     DORDERDATE        S              8D   DATFMT(*DMY)
